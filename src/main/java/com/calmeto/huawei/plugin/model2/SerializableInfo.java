/*
 * BaseInfo subtype that carries one public payload string and is marked Serializable.
 */
package com.calmeto.huawei.plugin.model2;

import java.io.Serializable;

public final class SerializableInfo extends BaseInfo implements Serializable {
	public String payload;
}
