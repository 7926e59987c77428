package androidx.databinding;

/**
 * The app-level mapper that the data-binding compiler writes for an application: DataBindingUtil
 * loads it by this name and it hands on to the app's own mapper, which collects the modules'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lorrenix.bentley.DataBinderMapperImpl());
    }
}
