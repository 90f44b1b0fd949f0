/*
 * Contract for setting up an SDK: a pre-init hook, platform and version queries, and init with a
 * configuration.
 */
package cn.ixdania.admobgensdk.common;

import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

public interface ISdkInit {

	void beforInit();

	String getPlatform();

	String getSdkVersion();

	void init(IADMobGenConfiguration conf);

}
