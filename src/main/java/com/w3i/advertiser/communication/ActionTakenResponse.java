package com.w3i.advertiser.communication;

import com.w3i.common.Response;

/**
 * The answer to ActionTaken; its body tells "SUCCESS" when the action was recorded.
 */
public class ActionTakenResponse extends Response {
}
