/*
 * An empty class that only carries the @BindingBuildInfo annotation.
 */
package com.velvilin.renletor;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
