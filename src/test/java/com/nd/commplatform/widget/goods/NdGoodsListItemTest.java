/*
 * Inflates the nd_goods_list_item layout and checks that its root is an NdGoodsListItem whose five
 * view fields are all non-null once inflation ends.
 */
package com.nd.commplatform.widget.goods;

import android.view.LayoutInflater;

import com.selvolix.gamejs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class NdGoodsListItemTest {

    @Test
    public void inflatedRowBindsItsViews() {
        // The cast fails if the layout's root is not an NdGoodsListItem.
        NdGoodsListItem row = (NdGoodsListItem) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.nd_goods_list_item, null);
        assertNotNull(row.titleText);
        assertNotNull(row.priceText);
        assertNotNull(row.descText);
        assertNotNull(row.iconImage);
        assertNotNull(row.thumbImage);
    }
}
