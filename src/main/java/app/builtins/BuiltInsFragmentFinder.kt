/*
 * Maps a module descriptor to the built-ins package fragment of the package that
 * JvmBuiltInClassDescriptorFactory.e names.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.BuiltInsPackageFragment
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInClassDescriptorFactory
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor

object BuiltInsFragmentFinder : (ModuleDescriptor) -> BuiltInsPackageFragment {
        /**
         * Takes the first matching fragment, and first() throws NoSuchElementException if that
         * package holds no built-ins fragment.
         */
        override fun invoke(module: ModuleDescriptor): BuiltInsPackageFragment =
            module.getPackage(
                JvmBuiltInClassDescriptorFactory.e
            ).fragments.filterIsInstance<BuiltInsPackageFragment>().first()
    }
