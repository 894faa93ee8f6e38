package androidx.databinding;

/**
 * The app's mapper of data-bound layouts to their bindings, which data binding's build step writes
 * (DataBindingUtil makes it): the platform UI's layouts. The app module's own mapper
 * (jp.co.callalin.fmja.DataBinderMapperImpl) joins the others once all of them are in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.callalin.platform.ui.DataBinderMapperImpl());
    }
}
