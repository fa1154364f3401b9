package androidx.databinding;

/**
 * The class through which the data-binding library finds the app's mapper (the Android build
 * would generate it).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Every layout lookup goes to the app's own mapper, the one merged here.
        addMapper(new com.lanletor.gxmaxtvboxapp.DataBinderMapperImpl());
    }
}
