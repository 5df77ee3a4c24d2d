package androidx.databinding;

import android.view.View;

import com.taltenex.atom.R;
import com.taltenex.atom.databinding.ActivityAccountV2Binding;

/**
 * Written by hand in place of the mapper AGP's data-binding compiler generates (the runtime's
 * DataBindingUtil creates this class by name). The app binds one layout: activity_account_v2.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.activity_account_v2 ? new ActivityAccountV2Binding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
