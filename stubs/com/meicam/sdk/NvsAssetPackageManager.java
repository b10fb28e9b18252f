// Stand-in for the Meishe video SDK's NvsAssetPackageManager (com.meicam.sdk), which no registry
// serves: the asset install call the project's Meishe wrapper makes. The engine is absent, so
// every install reports the SDK's "not ready" error.
package com.meicam.sdk;

public class NvsAssetPackageManager {

    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_IMPROPER_STATUS = 5;

    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
                                   boolean synchronous, StringBuilder assetPackageId) {
        return ASSET_PACKAGE_MANAGER_ERROR_IMPROPER_STATUS;
    }
}
