package android.databinding;

import android.view.View;

import com.dranetec.android.shoppinglist.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The mapper that the data binding library creates and asks for the binding of a layout. The
 * instance that the library creates asks the app's DataBinderMapperImpl and, in turn, every mapper
 * that one depends on; a subclass answers for its own layouts alone.
 */
public class DataBinderMapper {
    /**
     * The app's minSdkVersion.
     */
    public static final int TARGET_MIN_SDK = 16;

    /**
     * Names of the binding variables by id: 0 is every property, 1 the activity.
     */
    private static final String[] BR_NAMES = { "_all", "activity" };

    private List<DataBinderMapper> mappers;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    /**
     * Returns 0 when no mapper knows the tag.
     */
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    private List<DataBinderMapper> mappers() {
        if (mappers == null) {
            mappers = new ArrayList<>();
            if (getClass() == DataBinderMapper.class) {
                add(new DataBinderMapperImpl());
            }
        }
        return mappers;
    }

    private void add(DataBinderMapper mapper) {
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(dependency);
        }
    }
}
