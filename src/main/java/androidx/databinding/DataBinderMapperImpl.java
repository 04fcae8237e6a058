package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: it hands the app's layouts to
 * com.velvilin.renletor.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.velvilin.renletor.DataBinderMapperImpl());
  }
}
