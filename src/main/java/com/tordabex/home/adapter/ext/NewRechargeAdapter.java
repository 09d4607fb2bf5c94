/*
 * Picks one of two item providers for each recharge row by view type and registers both.
 * finishInitialize in the constructor runs the library's provider setup, which calls
 * registerItemProvider, so both providers exist before any row is bound.
 */
package com.tordabex.home.adapter.ext;

import com.tordabex.home.adapter.recharge.SpecialVipOptProvider;
import com.tordabex.home.adapter.recharge.VipOptProvider;
import com.tordabex.home.bean.multi.LocalMultiRechargeItemBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

public class NewRechargeAdapter extends MultipleItemRvAdapter<LocalMultiRechargeItemBean, BaseViewHolder> {


    public NewRechargeAdapter(List<LocalMultiRechargeItemBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(LocalMultiRechargeItemBean bean) {
        // Type 0 stays 0 and goes to SpecialVipOptProvider. Any other type, for example 3, becomes
        // 1 and goes to VipOptProvider.
        if (bean.getType() == 0) {
            return bean.getType();
        }
        return 1;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SpecialVipOptProvider());
        mProviderDelegate.registerProvider(new VipOptProvider());
    }


}
