package metadata.loader

import kotlin.reflect.jvm.internal.impl.load.kotlin.SignatureBuildingComponents

object DescriptorStringMapper : (String) -> String{
    override fun invoke(name: String) =
        SignatureBuildingComponents.run {
            // Names of at most one character, empty included, pass unchanged; longer ones become
            // "L<name>;".
            if (name.length > 1) "L$name;" else name
        }
}
