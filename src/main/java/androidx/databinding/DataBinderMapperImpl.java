package androidx.databinding;

/**
 * The mapper DataBindingUtil creates. It merges the app's mapper, which in turn brings in the
 * mappers it depends on (the adapters library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ixtetec.ixtetec.DataBinderMapperImpl());
  }
}
