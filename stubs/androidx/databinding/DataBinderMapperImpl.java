package androidx.databinding;

/**
 * What the data-binding compiler generates for the app and DataBindingUtil loads by this name: the
 * app's mapper, which collects the modules' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.lorrenix.bentley.DataBinderMapperImpl());
    }
}
