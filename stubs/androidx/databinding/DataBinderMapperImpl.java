package androidx.databinding;

/**
 * Stand-in for what the Android build's data binding compiler generates for the app: the mapper
 * that DataBindingUtil loads, which hands each layout to the app's mapper (jp.co.callalin.fmja)
 * and, through it, to the mappers of the modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.co.callalin.fmja.DataBinderMapperImpl());
    }
}
