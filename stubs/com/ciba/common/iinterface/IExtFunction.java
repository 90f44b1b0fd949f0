// Stand-in for ciba's com.ciba.common extension hook (vendor AAR, not served).
package com.ciba.common.iinterface;

public interface IExtFunction {

    String md5(String str);
}
