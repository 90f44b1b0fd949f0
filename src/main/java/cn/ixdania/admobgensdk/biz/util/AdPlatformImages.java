/*
 * Maps an ad platform identifier to a picture for that platform, either as an inline PNG data URI
 * held in a string constant or as an Android drawable resource ID from the generated R class. Each
 * lookup compares the id against fixed literals in turn, with exact, case-sensitive equality, and
 * returns at the first match; an id that matches nothing, including null, falls through to the
 * AdMob entry. A boolean chooses between the logo and icon variant of each platform. The class
 * keeps no state and every method is static, so calls need no setup and no particular order. The
 * string lookup and the resource lookups recognise different sets of ids, so the same id can
 * resolve to different platforms' pictures depending on which method is called.
 */
package cn.ixdania.admobgensdk.biz.util;

import cn.ixdania.admobgensdk.R;

/**
 * 广告平台图片工具类
 * 提供各广告平台的图标和Logo
 */
public class AdPlatformImages {

    /**
     * 根据平台ID获取平台图片数据 (Base64格式)
     *
     * @param platformId 平台ID
     * @param isLogo     是否获取Logo
     * @return Base64编码的图片数据，未知平台返回Admob的图片
     */
    public static String getPlatformImage(String platformId, boolean isLogo) {
        // Literal-first equals keeps a null platformId from throwing: "toutiao".equals(null) is
        // false, so a null id passes every test and reaches the AdMob fallback. Matching is exact,
        // so "Toutiao" or "toutiao " will not match. Worked trace: ("baidu", true) fails the first
        // five tests and returns getBaiduImage(true), the logo string.
        if ("toutiao".equals(platformId)) {
            return getToutiaoImage(isLogo);
        } else if ("inmobi".equals(platformId)) {
            return getInmobiImage(isLogo);
        } else if ("mobvsita".equals(platformId)) {
            return getMobvistaImage(isLogo);
        } else if ("MGADSDK".equals(platformId)) {
            // This id is upper case, unlike the others, so "mgadsdk" does not match here and falls
            // back to AdMob.
            return getMgtvImage(isLogo);
        } else if ("mopub".equals(platformId)) {
            return getMopubImage(isLogo);
        } else if ("baidu".equals(platformId)) {
            return getBaiduImage(isLogo);
        }
        // Reached for null, unknown, or differently cased ids, and for "gdt" and "ksadsdk", which
        // this chain does not test. For example, ("gdt", false) returns the AdMob icon string,
        // while getPlatformImageResId("gdt", false) returns R.drawable.admobgensdk_gdt_icon.
        return getAdmobImage(isLogo);
    }

    /**
     * 获取AdMob平台图片 (Base64格式)
     */
    public static String getAdmobImage(boolean isLogo) {
        // Public, and also the fallback target of getPlatformImage. true returns the logo constant
        // and false returns the icon constant. Both are complete "data:image/png;base64," URIs, so
        // a caller can hand the string straight to anything that accepts data URIs without adding
        // a prefix.
        if (isLogo) {
            // Admob Logo (Base64编码)
            return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFwAAAAkCAMAAAAzQK3GAAAAWlBMVEUAAAD5+fkAAADw8PC8vLx1dXVbW1ukpKTm5uawsLDr6+vo6Ojz8/MgICA5OTnGxsa2trbe3t6ZmZkAAADW1tYAAAAAAAD29vYAAAAAAADPz8/Ly8vCwsKJiYnTwE/MAAAAHnRSTlNC7ADYkGNYfMSFz8rgSE6airh1Ia05LuYVC6Wglm21kt7EAAAByElEQVRIx+2W0ZKjIBBFL9uCSESj0TFG8/+/uQMyEW3WqakkW/uw58H4kkPTfSnEryTXy0ff42m4eLz0eBFM/YHXwdXvkjv1m+Rjj7fJr4ixsmjKulWvkV8QoWoSnkHn9ik5d59LsaLlE3LWE9uJDWWOHUUOhmrB4G4s7qGhh37vmqjaeOlTfKY/yEdEZMKTQS3NMfVUIFBJT0uzXICjJpuWs3wH5aDCFkxcZE5bTn5F0lmWNZR57lhhTbmFMQK4s5bkJNUGN6KG9CeGtKfYyXusVCEotfsbuUW28gox3m0kkG7LPoV3sXDHbUItRAulDuUtSRzIEXMO8bPVQJCiQ1XqQzkUDuQXxBjhadAKISEtZjHIA7k9BQx9vdlI3qfkmRts4aMgxARPuryMEVU+ItUW6VZpQurLCoH5hJ/gusIHSlb6py/cbSFwa8BReYREhD9ALIqnanY/LaZlrVzB03XgFBRRb+RwsENUDv6pRSAUpKekfH3XG/nINlkKTuiGpfOP5Fc+fu4u1XpgnpOj27uH9qtlGkl58cBs5FFYvr8szJyWmwd0JD++5jqJ79oyp+VvuKDjmPNPC5/vV8k5/668x8p/+V/hNyY5Fbk6Y4JjAAAAAElFTkSuQmCC";
        } else {
            // Admob Icon (Base64编码)
            return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAAAkCAMAAAD8bpkFAAAATlBMVEUAAADw8PAAAAApKSkAAADo6OhTU1Ovr6/s7Oy9vb2ZmZnq6urFxcUAAAAAAADe3t7U1NRzc3Pj4+PNzc1/f38AAADa2tqkpKSNjY1mZmaEPgZKAAAAGnRSTlNC2QBKMsdWhdKRds2ZJBa4qmLAoWcLsn1vXTnOZvQAAAEnSURBVDjLzZTbbsMgEESHYmMTiON7nP//0YqC6i5Diyz1IefBF5kjdhYDPkpsw71p8BuF8XcIqsrQoAYLl5SNhJoyABcVmVpPz9HZm/lLEUUZ26ov+v1GStHonDp5TKRQVXpRgj6biA1Eox/bb0k63KsuDutgXCzM+icrInkfJzGADw+zRgaV5VNoAGsqipVNrEdKYMPzHFQi7++qIiu8hVXqgDGkDCiEb7XuW7zUAu12UuS/OEdlxKHUC5NGF+6ZgpLSwYdLzOYzZUCpsCm4Y3pvtVQagOOHGGFoamC2lAC4yQ9tw+1Iq9SKTbBBkga5eN1VYsVJjCJ/GGbED/gE6thwRirEQsohvsuG1bcYK/WNzAofFxpV5TyUej6UWGH+R8G7znKdTyRgCj6Mlsm/AAAAAElFTkSuQmCC";
        }
    }

    /**
     * 获取Toutiao平台图片 (Base64格式)
     */
    public static String getToutiaoImage(boolean isLogo) {
        // Public like getAdmobImage, so callers can reach the Toutiao pictures directly without
        // going through the id lookup. It follows the same pattern: the flag picks one of two
        // fixed data URI strings.
        if (isLogo) {
            // Toutiao Logo (Base64编码)
            return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFwAAAAkCAMAAAAzQK3GAAAAllBMVEUAAAAAAAAAAADw8PDp6em8vLwAAAAAAACvr69aWlp1dXWhoaEAAADl5eUAAADExMQxMTHv7+/s7OyampoAAAAAAAAAAAAAAAC1tbWmpqYAAAAAAAA8PDwjIyPi4uJpaWmjoqN0c3NjY2PS0tLU09PHx8fh4eHb29vKysqOjo63trf////k5OT4+PjX1tfe3d29vLyko6NHZlshAAAAK3RSTlNCjQDYy5B7SoVYY3o6xCKYTP7Sw3FgVi+KfhULoJftXs2zq6js2b2znm/c9L5IvwAAAdtJREFUSMftlltzsjAQhpcvHJRG5SC1tYrWY20S+fr//1wpAROyUKYD7fSiT24yXjxm3t1NgH+NLKcLSin0BYufphQGAqkXMBxY/V3yKQyLfmwK3yZf1txe4lqWm3i95TiS+9wsce97ybHbm1sac6+vfKm7XauGi+yjR0Bs7gDR7O6wv0QBaIxJLn4ggMB9MrcQcygJ/II7MpObjfqvVvlCr2VlXO+eV9W+quojqWPLg08cxzkTp+ACCjMUqEJ5Tnl2fS317k3uj2sAQHCKJjk2mRSMDDnVEy/dW5G7M34o7V4lD8DkHG0AmmMxOzyRkRwZY2HIBTusix+SVvkl8uETOTVTWcUp4//fRJZxzrcyl/aTj6FVbt5WH6ZXliOu4TXMRCZkMK1yuyQi1U6XUyTfHdL0GDLORb6YPHrr8RyEJn8CaGqWWLArl2utYpnZ8BXMOzwpG/GjoMUSLFYF3Z+gafA1/JrceHu8Ur6L05jHxzje7laqFc97wIyIxqwmp4BykazzJVFDdHpplGvlrclV5Gr8Fcb4B+ThS3Jt9LsvrgvZ9JB3XLl7GxrloxtRTa41S/djEc2a5fYN0ibvfub2PnTEMmmTD/9A620+6KcFlmN+r5yC4k/+I7wDGVYkdB3dC2sAAAAASUVORK5CYII=";
        } else {
            // Toutiao Icon (Base64编码)
            return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAAAkCAMAAAD8bpkFAAAAclBMVEUAAAAAAAAAAAAAAAAAAAAAAADv7+8AAAAAAAAAAAAAAAAAAACenp47OzsjIyMAAAAAAAD19fXi4uIAAAB0c3NjY2MAAADU09OTk5Pp6em3trfDw8OqqqrNzc3////j4uLd3NzX1tb5+fnm5ua9vLyko6NDqSivAAAAHnRSTlNCjQBKeS/+f3FgVjfIoJcdE/7tJ7OsC+zA89zXzN3xoGRFAAABLklEQVQ4y83U13KDMBBA0VUopohuikskAcn//2JwvJ5BuxhGb748n2FVAL626oomSOFNG6RsYD8GUjiKAyfSBQBupARwJAWs82JfCD/29og1VOILzE8Y2RJeJFZF3jZp1uIkrE7EkHVwwQ3fq0iwIk6slQssb8+ZwBJKrEv12qtzrc14ReQT0lnngeJeLcLoHs16NfRE4udQN6VUGM6T6nPxKLZICXSuTNZK//xOxmg9SzYZeQmIpataqsZwDE1lqudoFgFG2r6ub6Ga50pPWklK8BTZhslJjXqcjTaXnA4W2CTGLX4s//+Z1ECXD3YeklbW8jJ8D/LeZmSTOwA6GZYvzxI/yoKSRGyUcOJ0LfF+uVz+APYNF5wcf8gpA/x3cUT4T4mTwzhx71Pf4t4fN0wQ0Kc8RSAAAAAASUVORK5CYII=";
        }
    }

    /**
     * 获取InMobi平台图片 (Base64格式)
     */
    private static String getInmobiImage(boolean isLogo) {
        // Private, so the InMobi strings are reachable only through getPlatformImage with the id
        // "inmobi". The ternary returns the first literal when isLogo is true and the second when
        // it is false.
        return isLogo ? "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFwAAAAkCAMAAAAzQK3GAAAA3lBMVEUAAAAAAAAAAAAAAADi4uI4ODjq6uru7u7FxcV7e3tlZWUViM0JGCF5wueLi4vl5eUjO0UAAAB7wui0tLSvr68FIzRJSUkAAADOzs66uro3odEVhcgVgMHt7e0dLTcNDQ0AAAAAAAA0lsQOPlgAAAAAAAC+vr6QkJAVQFQAAAAAAAAVhskvirXb29vW1taenp4JMEZwcHAlJSUAAAA1nc3o6Ojj4+MrgqoPWYNbW1t1u98Sebcvj7tVi6dFdY0bWHgeVW8zmMdkoL8SaZ4PZJUhaY08YXUUdaw4o9V9xu5Bw8i9AAAASHRSTlNCVQBQv07O2JpnXf5a6W7GZE35jYVhVDykkPTo59VjRDcZ3XRKDJRxbzAi8cS3r3pqYUop68rDtJVZ49LOoo6Kf961rqWafMIshUR6AAACG0lEQVRIx+3WaXeaQBSA4TsdB8UlJoq7BK3BRI0sRuMSl+wl//8PdWKBO0xJW07oh57T1+/P4Vy5M8CXmMz++GbUa8Cni6HH6KaMmyNIL5luwN/CbwBLGe/3IOUEGydyQYUuUsDHoX1GpM4+i/dBsNPSg+fGkXCMFs/9COU/QqKjmWlVA+RcewZyP82bW6ePpYrfZvf0XCOEgpjRLNdBKF+2AYblejxuog2EvJbesMrurjsgJHhm9Zitt9RjrgG8oTL7BT4CYeLnm7dKCdusCt1aMPXLrBJpygBgrU81TbOUlvaeK+F9wCjdVx73p9jrYVJYURrgal5sbQCwqZLhKfpt5j1bwhsRfLdfvlASRmudwh3iDKSYtVAB4sciLz0l9/P2FRHieJd8jJ9w+2PcbERwuvSS4AZT2bFcOc9+ZAh4H6L4dSK8bmV44cx5Vl3AewlwO2vII2/lpFoMcRMS4JqebP3HSfDqIoZYnwjlQQgXSPhD76mAOxN8FZvTGLyVFWqCkNmT8YPnbZ1iGH0u4BJNc3E4voQsE8GDIwvXv/jgefOvfg/bwwTX39C1ZDhIEb5FXlB7u+oUOuHBpepuInwMUpSQq+v2kZ4vX75NJk9OeOTmkBFxZVj1Gy4iOO6+eFnUBjynSJ3BoIiXBctYRhzO18fvVo/H/+CamzUvIaZq2WV+6+hYRoClekHLeOqfFj34bf/xlGvAP9p3KXdFCNN50EUAAAAASUVORK5CYII=" : "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAAAkCAMAAAD8bpkFAAAAn1BMVEUAAAAAAAAAAAAAAAAAAAAViM15wucHIzR6wugVQFUzlcQhOEIGFx8Vg8UVgcIdLDcAAAA3oNIAAAAAAAAAAAAKMUYAAAAVhsoui7YAAAAQWIUCCQx1u98SercRZZUdWXkfVW4IPFs2odM2ntA0msovjboScqoshq9joL8rgKdShqMhZ4tFd5FAa4EqRVIAAAAwkb5elbA5W2w4otV8xu6yhlftAAAAM3RSTlNCVABMO/7pYvlx3mRa5+dlBvQuNA9rGfLEJ5ZY49GmioB3+uzmy726trGemZGFayDSqHhH3c/sAAABMUlEQVQ4y9XTyW6DMBCA4XGBAGkhZjNhCUv2ZutC3v/ZalVJDGMQ8aVS/wMHy58swwAvPYUs8QNdh4F6QBKI3U8QGgbAUyCMAyUS+gBqhOmgRmgiFjXSShsi1EdgGI0K2fSLbHYrEwYRJhb4hst+Yt3KD0Vh8iWJML19yPfkKrIOC7fmxyBCuRBkll+tiShPDdeUSAIiQk7W/nx5fXQuYyPFJIQO+TrtjqSV6RgLQjqEBl1SrT0bEReRUO+S92aUJNAl81FCQZl8KBPqKxNxeXH9ZdUmUYxeMpNIuWw+o7dHpDDQp0RXAY2Y06ZZTe9tyhgPjC8RUq2ae94mdQynJgNEDL89937BenfcxvE2QsMfgHQMz7R5UUaimj94Wi95/kfWYcBggQlGCGAy2r8hf9IPFAIbTs48uEMAAAAASUVORK5CYII=";
    }

    /**
     * 获取Mobvista平台图片 (Base64格式)
     */
    private static String getMobvistaImage(boolean isLogo) {
        // Reached only through getPlatformImage with the id spelled "mobvsita". Like the others,
        // true selects the first literal and false the second.
        return isLogo ? "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAIoAAAA2CAMAAAAvUfFYAAAAb1BMVEUAAAC+vr4AAADw8PCYmJjf39/ExMS0tLS5ubnJycmIiIgfHx9UVFTj4+P19fXT09OioqLX19f39/fa2tovLy+qqqrPz899fX1ERETm5ubo6Ojr6+sAAABwcHAAAADy8vIAAADu7u4AAABkZGQAAAAeTvpnAAAAJXRSTlNCkgDYdbiXiY6ebUhWwOOpfK7nsUyCpWZRxcrPDGE13SvUH1wX8ZkSugAAAwFJREFUWMPt2NtyqjAUgOGVvSAnOStSpIjavv8zbsK2DZDEMG5hetH/xmGmM35NlkiEP97eP2+X8xnWz8O4XWCzHjrOsGVuiG89tqJ8nmHz7CuyEcRP2Whr/JR32CY/5Qbb5KdYpmQXVTJjnLNMVtEOVsuYV8PRBiVjnPRxxsqgXU0zldhWJGBkFAtWWxmP5KPkZBYvP9axPJREkhNLXEagWo9iSjJGrLHMZZF5/WjJMlItoZgTKxlxxKTjDd+uWIIlehXqJUe2gHIx52TYHUrpt0Bfcte8EKztwmAx5dOQRCXpE03SiZEk7jBUmDIaWXbBdyUi0Vdv38ATeCnuQam4euumS4prSu8SEXZJguqSV9Hon0ZHAQwdGkylKkQhvzo4KBeD0gZEUboOr0Wc3iVp0zXXZK9kQTuhhHtb9yEVNqa0U/T26DXnAyWpc9qvixguwiYJRVrU6ooHuzHlDdyRXvqvBk/hV62dAkZqUgbKKSRHLDoxzEkXU5IW8QAro4UUhupT5Z8V17dxxe6UJiQ0jft56eek6RE0v1NYtYxSInJYTAEzqSlqRrCIw1OnZkZT5DJKgAQWU25glnG9Qf3LMSmKRBE0hWcLNyiA5ZSzbYOJpqiOmNSUjCmELaK0wagYj6Or2eC6niD5jELSVJAphS+iUHRGDcplEYVS4qREiAfn1IbOSoMC4NkgnWODWkT4//TtzT22OsfYVti8gOI69UjmozCp/xhP8KjdwcxGAWuVn1LpecD4ISVFoxqMXCewqHRSzBs/wfQFFD0qxtehmzL/OkyReCh8dtezUi7OW9NjyvgGFWP2Aoq+1dofnZLGpNRi+uh0QGxfQXFOfVRaKSJPajF9oJTYwFoU/ZhN4306W5VjnNPpYzbBfD2KPnwISsnMIujs8FEj81Hi46TQRhl9lp89kknEyEcx8lCePKgKzMFHSbNJ1EaZ3FaeO74f9oGPcp3NirzGPspzP2rs4CXdZtfb/dTjp2z/A5im/Jgu8GP6pdg6w4/pl/Lbwv4Cs2U5pqmhchYAAAAASUVORK5CYII=" : "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEsAAAA2CAMAAAC4LJTHAAAAY1BMVEUAAAC+vr4AAADExMT29va0tLRTU1PJycnq6urj4+O5ubnz8/Pc3NzX19epqambm5uDg4N1dXUAAADT09OioqIAAAAAAAAAAAAAAAAAAACLi4tkZGTf39/w8PDu7u7m5ubOzs7e6at9AAAAIXRSTlNCkgCX5olXnc3Ajd61r4J2aWM7qXwsEBk0Im5cutjUxKNf4VQNAAAB8UlEQVRYw+3W25KjIBAGYHoBUUk0iIcxMYf3f8pVarZw7QYyxdVMzX+Xi3zV/IUA+5PMOM3DR9exdBLO/MHeTwwa/DB51uShTGvGUjrRmfKt0feda83MJ9PyQ+VaI9VUYa69BJD91RTvWxMFtY2UNayppWzaCJeqqri0EnaR7SWIJahbU8MhdXNLWxMxlJOQFhgtSvUSyMi+iFojQ7l46ohdolaHu4ItnHNv+J+3iDXgFTawRpVaqx1V6fuyaU2BrUTvvNRCPOy/0dSitb5bTvcfXKFp3RzrXx9isZ+ULXX5EOeNbk3AGhhKK50lnmeuxUO5H0spFmXFU7lNS1sjI9tyVnmC111o5brSFQcrKgVkY6GzwUhvcVutnb1OulwVfv60pKGskeFcvbX1dBfLqdSVhZ11RVbgyOrrnQX8pYVwhrfqHln0WEzC3oKtsyeHvQWSsAbKgoMF1irwlgthsbcsziFtTSy1Rp/4GvEScfc+qe475KA94RPfEyMjY9KWQdZMW0WTsvA35OtC33bYCn3bXcAybcQKnDlY8WdhwHoq+iz01ZONcV0u/1vKWeQZPbFgbptVnexhrld15vjuwBa+0xTncMAUD9xpaEtk3LXIyngDoO2V8TZBVsabCVkZbzlkZbwxv/rU/Y5W92v9hPwFiGkeJe9aMs4AAAAASUVORK5CYII=";
    }

    /**
     * 获取MGTV平台图片 (Base64格式)
     */
    private static String getMgtvImage(boolean isLogo) {
        // Reached only through getPlatformImage with the exact upper-case id "MGADSDK". The logo
        // literal comes first and the icon literal second.
        return isLogo ? "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFwAAAAkCAMAAAAzQK3GAAAAclBMVEUAAADw8PAAAAC9vb3o6Oju7u51dXXr6+vl5eWurq5dXV0uLi62tranp6ejo6M9PT3ExMTKysqysrKFhYVqamoAAACYmJjh4eFRUVHn5+ft7e3S0tIAAAAAAAAAAADa2trPz8+Pj4/X19fU1NQAAAAAAADkpW+jAAAAJnRSTlNC2QCRytdjzsWEWUuLgXxQmJ+Ha18idr1W2dKoCzgVtKRwsaoxLWUKkVUAAAHpSURBVEjH1dXbcrIwFIbhb/0QNgbKHgS14O7+b/GHoJKQ0E6LHPQ5cNoZ+7q6Aoh/JsfP4n7CeoZyMXVX0tI3vM8sfQe2ihd4L3nsEzaLf+LtNljJZKkdZX51CXOsYt5J1rk0YBZM/BCavITG1I4SeilhkDQckj3r3xWwhfgRsn1Fk67/XfpYRygpdoR8+qzF+E2ZW25T0v9pFeEhJJU9Du5ZltWSJWSY6Es5kCzjTf8yxZ2dbPineNV4PZc8wZ/FlZvnrEwWApbb8inOMde6ObC4lkJ9Lwnskp6zTOxDvCzGz42DL+JQT160rzkgjktmnnyHxfh88FK0g34ij6hyxg+0/OW4/eDS8yc5foIsHi8R7Bqx8+hxxMHieJZGih9ngwz7zoGUhFKNxzZ+Yv5QCfqih1e8EycahBh1FXT5h8RR4rfZ4Q9xDuSMhA/I2it0KUliJQ7V3h3XgtImsq+HqsucaZoqMcalrSrxaeXSDSoSkbjMecqInvNyFvworn3/OIxqpeETNdHzOs3XxRFTXbOLdDKJlz7P04Yx7r+4SryA5jLUibXDUqxkj4kbm+PuC30X5wdidV1TKS7Mg3weDgx86c7ytLjG9xiRvRPP7wS/d4cJz8JwJ44w5KviG7phQ/Iz8W/F/6z/iAUaSkkSJIsAAAAASUVORK5CYII=" : "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAAAkCAMAAAD8bpkFAAAAeFBMVEUAAAAAAADw8PDt7e1xcXHn5+czMzMAAABAQEAhISEAAAC4uLiHh4ddXV3V1dXR0dHJycnCwsKnp6cAAADj4+Pi4uKysrKurq4AAADs7Ozp6enY2NjMzMyfn5+VlZWQkJBOTk4AAAAAAADn5+fY2Nh/f38AAADe3t4gy+wlAAAAKHRSTlNCANnXYtlMFVBIL45sWqqnnZWBOsa+iIQn0Mu0o3p1cFQ0C8ivaCC4lZr1/AAAAVVJREFUOMvdk9lygzAMRW9l9rCXLQEC2dr//8OCM0Msm5Yy06eeZx3QlWS8rXF1m+Ad37CiuA2rNjEEXr+tuBdswyIEwD7FBXYqH9irBNinmIYX1uU9t35QGjAeyYlmRAaTtRxOSgtnGKzMKirpRQeM/orCU6gGpUjFp8cVI0hCKg//SBTqyhUqgyqcciA7tg5UjPm2JBH3aggfnuwUHCO7kEZsAZaFVfSfnKVxAIaCqHxKY1ZzBYzsOSZER5q4yRSx/MaCfr+3OUcEVMomE67ox3WY6gp/URKZ/8AbA2eQyjIG6mFwBWecMthz6v40rSWOyy60LH4xcxRj+d3z/EMH8CtBFEPFeIuWIFuoaWsiwdbfQCcj2xZt/+qmKyqoBIbi32eHROsBTpaO0LnAwIlJ2LZNZznyZFOR1IWYNh8BOVH6OwVOmOcRJvrcgc47tvgb5d/wBYLOD4Bx9mBNAAAAAElFTkSuQmCC";
    }

    /**
     * 获取MoPub平台图片 (Base64格式)
     */
    private static String getMopubImage(boolean isLogo) {
        // Reached only through getPlatformImage with the id "mopub". The logo literal comes first
        // and the icon literal second.
        return isLogo ? "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFwAAAAkCAMAAAAzQK3GAAABBVBMVEUAAAAAAADw8PC8vLwADxMACAjo6OgWdJx1dXUPTWobibZcXFyioqLl5eWurq7q6uogquMbksQah7YZh7QAAAAgquIemswdmc0hquQdksG1tbWmpqYJMUINDQ0AAAAAAAAAAAAgqeMgqeIfodfu7u7FxcWysrISX4A1NTUiIiIAAAASW3lpaWkFJDIAAAAgn9bt7e3r6+sfndLn5+cbkL8bjbvDw8MRVHAAAAAgqN8gpt7u7u4dm9Db29vKysoZhLIagq8YeaMVao2YmJhRUVEAAAAgpNsdlsng4ODU1NTPz88ZfacUZYcAAADi4uIclMQZd52vr68Zdp4XdpyPj4+EhIQhq+SpVteYAAAAVnRSTlNCANiQRkTKhGNjoFl7xITN/bGgniH5xMP7sop+VEQ4Lwv289nWmYdwTUg+bF5OFNXT0M7HraiXZwTu6dXJs56bl4p5dlUp4L27q6SPdRq/tYeGhoZwannIoVsAAAH6SURBVEjH1dVpc5pQGIbhp2jUkGhIkJYaN6CtsrjGPRqNZm3SvT3//6eUMZSeI5CZk8gH7xlm3k/XYWBewJuwRs18pWxZeG1BuZovY0sF6Aq2V4w0i4+ugbjwahmx4U0LseF5bD/ajgv/Ap5yp2AquZezisKboCra3+eyfFkrFu1LeT1go4t2HVRX54dA4UMEXqXfZdKWu5qqGP1H+6SlSEpLrCXhVc+sWwmDp8HxzjKfwenVaQxvdIkQImnjiTdM/Hs/FdhSTzeeTSQSMyGx7g+Lsw9luNAl6cZoaYqqKorRMlRJk20fzxzQXQEw79pZtyMhuy7H4iNmedJTSdW/9foTjRBl3Ov3xorU/eXjdWxkzjoOEPlY8qCb68ToNZKNhykh0wd36BtEn0fjv9sZROMjMMkq6S6S2Hu8JeR2uYfkoktUORrHASLxwPqcEPL2p4sPjwk5Hrp4+h0hYiRuprw6wr/JpPByEE+7+L6Lv9/fwAtCCWylRKDSf7wKDnyQ4lv/PA/++Q7BnEOqDINXePDZPYJ9Eqg+MrjFg3+9CMXhd8bgVXDg5nmBC2/y4CvB4cIDH/KaKKZdE8WlKC6LcE9Ji2LNe59nCMVzfh0G5/kDlTqDcPzIT3g5fp9BSD+oxc8yx1+DRwdXLh5j9A7tFl6m5t3CLexofwHR+U5yf6AL8QAAAABJRU5ErkJggg==" : "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAAAkCAMAAAD8bpkFAAAAolBMVEUAAAAAAAAADxMaibYXdJwcksMPTWogquMah7MhquMgquIemswdmc0AAAAAAAAgqeIgodcTY4ISXHoKMEEGJTIAAAAAAAAAAAAAAAAAAAAendEbjrwagq8YeqQVaY0RVHEAAAAAAAAgqOAgn9Udm9AbkcAWdJoAAAAAAAAgq+Qgpt0gpNsfoNcdlskbirgSXYEMNkggqeEhp98clMQaf6khq+RcfBjSAAAANXRSTlNCAEaghLJj/J3698TDPC702XFsU043JxQLA82pmIt5Z0Ay79TIroMgGv3p4Na9oW5W9em1kVAPKDUAAAEjSURBVDjLzdJHc4MwEIbhjYSRUGKqTTfg3kvK/v+/FsiJohlnL4zf03fQc9gZwZuu+BDa82kF+jTvwym0ek6iOTxrCEgkXgLQSFQBkewBaCSxgUiSJVBJCP9Pc0fgG1LKhfcI/EUz7g8NiaAV82WqhOXePJ+vlVDrm8cGJGn/kFl5dgQiHtXq628IdboHbTI4pMwdIc7uWllN7sW1jkr6PRJDu91GiM/vLDspRLXaZtuVJVKjR+wOyR10tzM2W2wQNz/1yC7oyC6JoJO0MM0ZsOKKeC3qkacoesTuEo74bjCAcoI4KQGY8YHIOyQBPTEbYmrJgU5sMkkqMomBTA50sqeTsE88zndmTYKC8yKoibnj3INWNpBbjkLmo5Dpq5IKRugXJkogj7gDzWYAAAAASUVORK5CYII=";
    }

    /**
     * 获取百度平台图片 (Base64格式)
     */
    private static String getBaiduImage(boolean isLogo) {
        // Reached only through getPlatformImage with the id "baidu". True returns the first
        // literal and false returns the second.
        return isLogo ? "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFwAAAAkCAMAAAAzQK3GAAAA0lBMVEUAAAAAAADw8PC8vLxaWlro6Oh0dHT+/v7q6uqioqLl5eWurq4jIyMQEBDu7u6mpqb09PTt7e3FxcVkZGT29vbb29vU1NTCwsKysrJ5eXkAAAD9/f39/f36+vq1tbWqqqqWlpYyMjL8/Pz7+/vv7++Li4uBgYFsbGw/Pz84ODgAAAAAAAD4+PjIyMicnJxJSUkAAAAAAADy8vLr6+vn5+fX19fPz8+5ubmRkZEAAAD6+vrg4ODKysq+vr4AAADi4uIAAADn5+fe3t4AAAAAAAD///8i5eCKAAAARXRSTlNCANmQWMpj/c17xIRJRdV/4tOZXOi1q5eHZSH7+PGKgnVN9vTXbmlgUU8vFeudeVQ+Ct7Qx6+lj3I377yflAS/Kcq6Og061ebLAAACdElEQVRIx9XSaXOaUBiG4ae4oAgIsolgJO77Gre4pEn6/v+/VIY4xIPQNimZaa8vMAxzn/ccwLc453FtuJ/P8Zdi4ovaHoz04j+GSE9kaiadavz8Hem6HnuPL4uP5gh5k3TjNbzLmu0yUhDXxm7JC4P04iNcK7k0LgLSYNa/R4xSzL60KW7EtZEhqm/EfveuYjV6AwlRR5VZMyv74Ts5Ib6Yg7ElR8g3ZIf3tQ5dhAb5gMdZ+UAveDpRxV/Eh2BV3UPXeHQo0FSscPYyx8rBN5OFTCZjtDOBbiQ+QoRnFtd1ItILsn/h9dN73M4yAIgHVfAVOCFQYuPnV0QMuplHIq5S7nil9di/m4bxe0SIxqoHJB5LjX05Py1qvQLxS0uEzzbH5Bj9xPhOtZEcP+PabPpUb1UaROOTvcv38l5HW7u0LCfGkUViPDp4ReH59tYk/llsuE29ThvRk2n8khQXcxcrLnchXsX37C5NVZ0UH6h+hNYinqiKrEFN5TJeGxFS5ob0Hl+AIc40rb9rk95Av0W+MqQJ8U0ErBw+IjiVqE4Qn93GNwfc0opX8kx8iFvdAj1a6Drk26JvkqsjYJi4VeWuVJj4HLeyBrkvg6KsFlZcRur4SwkIPB1j4wg9MPEFYkgnh/Sp1+lDtDuzjUvL7dsHke8+FB8hTkchXu1JwUJVhUh4+wM9rpdC/N4icpStBtFej3lSGghsHhAbL4VWTLyGWJpBxOtcQeXqRPXj4O20VlZ8vBBq/0lcso0mXSgT7fLQtBGjJCMkMMt/R4K8qepN3mkpz6csPoeNsxpPittarm182hC/9Y/G9/hCr/hCc/ynfgLOUEvbLsO7LAAAAABJRU5ErkJggg==" : "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAAAkCAMAAAD8bpkFAAAA21BMVEUAAAAAAAD+/v76+voRERH29vaVlZU8PDz9/f309PTt7e0jIyP8/Pz8/Pz7+/vV1dXGxsYAAADu7u7q6up2dnZnZ2czMzMAAAAAAAAAAAD39/fg4OC5ubmsrKypqamlpaWioqJ8fHxgYGBGRkYAAAAAAAAAAADw8PDl5eXd3d3JycnCwsK+vr6dnZ2Ojo6Kiopvb29UVFT5+fny8vLx8fHn5+fa2trS0tK8vLyCgoIAAAAAAAAAAAAAAAD19fXX19fPz8+ysrLq6urNzc3Dw8Ozs7Ozs7OBgYH///8E2Q/jAAAASHRSTlNCAP3xReh0UPri1En49vStmz/XzmVeTjozLuu9j4OCgH1nW1MnFAvaxbiflpR5cG1hV+7f3cm0qpFqIBoFAeSwpYjQpJiKiWkLjVrjAAABy0lEQVQ4y8XT13KjMBSA4bOiFwM2YAcDNgb37rjENWXben7/iVad8eVcz6hxB10z/MhkyOHm5+PbbC5evObffj1W+9gQVfVmRLL1dhuVGOIYFEkfknT6lYn4pxcTa78gV+vMwOrVmbZ9JnpcZN4+yHgQbyzNeqnqjEkXVfXXDtsN51NeGrR6sjoo4vw+RHXt7X7z2+sdSl1QKWpa77H87+3MQkTMjTFiBFVZ10GoFjMsgg4lXP2YFTMXKGqt5aQtHuWTNkn06pXgbdPYGqKarcfwe+2JjGCaEj/AYqcEkRTt9RSVaO4tFFxCoRLbjTPWiYdFtW+s7GSBQIxlEaIUrSMdpFmnvlJSxrBEnMsSlFq0Mm4lSLkaE33QsTIz5wqyE2INZ6F7pYGQjeS7SUIXXYxvxrbgH7Z7XMHEgHQ/GasVAWmaXERjdHIGm21eXOE9lLnIWt+WIEJtfHA1wqJFB92X9qFlpibJKbuSwcm4mlfwi6sQMYs4qDE8ZwKzNWNDpY8R1iYfQwXUkYqP6Ru5Z/lVwn79IoWS4+wHMnG+/mkyZY+MFvbQbzp4Kw3D8ML2zbM3MOz6HrsnE+WXXE6IzpWuIXPjR7q8A2kf+Ag1LW8cD7mfnLsr1bnNhAfXSmaXY4gRwhNN6DUH3/tPrDiHxO5Qvu0WjWXw7lk9G1pPjp3Ty0FmVSL+ApSgZu/NAxuiNJaC5MhrGVrwJQdycAElyN9ipFNL20PSO6vYSYzbZ6rJp7I/O2XpfVIOtLBtZyZOvdlu4XDxU2zS7Odm4uzzf5u7Nk5fjjOwcEByMzytPEJd8pWudtYMnMLNxqgqw4u1/KhQkOzx/N/P4BAG18C/wJQOD3eFLSQU8VTR5QW3dfGmSvLLb/0dpGbxZdPcekwAAAAAElFTkSuQmCC";
    }

    /**
     * 获取占位图片 (Base64格式)
     */
    public static String getPlaceholderImage() {
        // Takes no arguments and returns one fixed PNG data URI, not tied to any platform id.
        // Nothing in the shown lookups calls it, so it serves callers that need a picture
        // independent of the platform.
        return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAJAQMAAAAB5D5xAAAAA1BMVEUAAACnej3aAAAAAXRSTlMAQObYZgAAAApJREFUCNdjwA0AABsAAQrj5HwAAAAASUVORK5CYII=";
    }

    /**
     * Returns a second fixed PNG data URI, distinct from getPlaceholderImage. It has no inputs and
     * no branches.
     */
    public static String getPlaceholderImage2() {
        return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAADAQMAAACDJEzCAAAAA1BMVEUAAACnej3aAAAAAXRSTlMAQObYZgAAAApJREFUCNdjAAMAAAYAAegKKqQAAAAASUVORK5CYII=";
    }

    /**
     * Returns a third fixed PNG data URI, distinct from the other two placeholder methods. Like
     * them it is a constant with no inputs.
     */
    public static String getPlaceholderImage3() {
        return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAMAAAACAQMAAACnuvRZAAAAA1BMVEUAAACnej3aAAAAAXRSTlMAQObYZgAAAApJREFUCNdjAAIAAAQAASDSLW8AAAAASUVORK5CYII=";
    }

    /**
     * 获取平台图标资源ID
     *
     * @param platformId 平台ID
     * @return 图标资源ID，如果不存在则返回默认图标
     */
    public static int getPlatformIconResId(String platformId) {
        // This lookup recognises only "toutiao". Every other id, including "inmobi", "baidu" and
        // null, gets the AdMob icon_only drawable. These are the *_icon_only resources, which
        // differ from the *_icon resources that getPlatformImageResId returns. The result is a
        // compile-time R.drawable int, not a loaded drawable, so the caller must resolve it
        // through a Context or Resources.
        if ("toutiao".equals(platformId)) {
            return R.drawable.admobgensdk_toutiao_icon_only;
        }
        // The fallback for any id other than "toutiao". A caller cannot tell from the return value
        // alone whether the id was recognised.
        return R.drawable.admobgensdk_admob_icon_only;
    }

    /**
     * 获取平台图片资源ID
     *
     * @param platformId 平台ID
     * @param isLogo     是否是Logo还是图标
     * @return 图片资源ID，未知平台返回Admob的图片
     */
    public static int getPlatformImageResId(String platformId, boolean isLogo) {
        // The widest of the three lookups: eight ids are tested, including "gdt" and "ksadsdk",
        // which getPlatformImage does not know. Each branch uses a literal-first equals, so a null
        // id is handled without an exception and ends at the AdMob default. Worked trace:
        // ("ksadsdk", true) fails the first seven tests and returns
        // R.drawable.admobgensdk_kuaishou_logo.
        if ("toutiao".equals(platformId)) {
            return isLogo ?
                    R.drawable.admobgensdk_toutiao_logo :
                    R.drawable.admobgensdk_toutiao_icon;
        } else if ("inmobi".equals(platformId)) {
            // Same id as in getPlatformImage, so both lookups agree on InMobi. Only the return
            // type differs: a resource int here, a data URI string there.
            return isLogo ?
                    R.drawable.admobgensdk_inmobi_logo :
                    R.drawable.admobgensdk_inmobi_icon;
        } else if ("mobvsita".equals(platformId)) {
            // The id is spelled "mobvsita" here, matching getPlatformImage, and the drawable names
            // use the same spelling. "mobvista" would fall through to the AdMob default.
            return isLogo ?
                    R.drawable.admobgensdk_mobvsita_logo :
                    R.drawable.admobgensdk_mobvsita_icon;
        } else if ("MGADSDK".equals(platformId)) {
            // The id is "MGADSDK", but the drawables are named with "mgtv". Case must match
            // exactly for this branch to be taken.
            return isLogo ?
                    R.drawable.admobgensdk_mgtv_logo :
                    R.drawable.admobgensdk_mgtv_icon;
        } else if ("mopub".equals(platformId)) {
            // The MoPub branch pairs the id "mopub" with the admobgensdk_mopub logo and icon
            // drawables. The ternary gives the logo for true and the icon for false, in the same
            // order as the other branches.
            return isLogo ?
                    R.drawable.admobgensdk_mopub_logo :
                    R.drawable.admobgensdk_mopub_icon;
        } else if ("gdt".equals(platformId)) {
            // This id has drawables but no data URI counterpart, so string and resource lookups
            // for "gdt" return pictures for different platforms.
            return isLogo ?
                    R.drawable.admobgensdk_gdt_logo :
                    R.drawable.admobgensdk_gdt_icon;
        } else if ("baidu".equals(platformId)) {
            // The Baidu branch maps "baidu" to the baidu logo and icon drawables, consistent with
            // the Baidu branch in getPlatformImage.
            return isLogo ?
                    R.drawable.admobgensdk_baidu_logo :
                    R.drawable.admobgensdk_baidu_icon;
        } else if ("ksadsdk".equals(platformId)) {
            // The id "ksadsdk" maps to drawables named "kuaishou". Like "gdt", this id exists only
            // in the resource lookup; getPlatformImage returns AdMob pictures for it.
            return isLogo ?
                    R.drawable.admobgensdk_kuaishou_logo :
                    R.drawable.admobgensdk_kuaishou_icon;
        }
        // 返回默认的Admob图标
        return isLogo ?
                R.drawable.admobgensdk_admob_logo :
                R.drawable.admobgensdk_admob_icon;
    }
}
