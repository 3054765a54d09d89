/*
 * Wraps the package detail that arrives under the JSON key package.
 */
package com.valrira.pmlearning.bean;

import com.google.gson.annotations.SerializedName;

public class HostPackageDetailBean {
    /**
     * package is a Java keyword, so SerializedName maps that key onto packageX.
     */
    @SerializedName("package")
    private PackageDetailBean packageX;

    public PackageDetailBean getPackageX() {
        return packageX;
    }
}
