/*
 * Wraps names over one character as descriptors, so Foo becomes LFoo; while shorter names pass
 * unchanged.
 */
package metadata.loader


object DescriptorStringMapper : (String) -> String{
    override fun invoke(name: String) =
        run {
            if (name.length > 1) "L$name;" else name
        }
}
