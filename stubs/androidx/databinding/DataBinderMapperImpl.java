package androidx.databinding;

/**
 * What the Android build's data binding compiler generates into the app (this build has no such
 * compiler): the mapper that DataBindingUtil makes its bindings with, the app's mapper (which names
 * the mappers of the app's libraries).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.co.callalin.fmja.DataBinderMapperImpl());
    }
}
