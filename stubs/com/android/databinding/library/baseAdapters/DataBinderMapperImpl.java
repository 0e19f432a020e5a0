// Stand-in for the mapper of the data binding adapters library (3.x), which is not served. The app
// uses none of its adapters, so it binds no layout: every lookup falls through to the defaults.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
