package zalverio.library.util;

import zalverio.library.ad.MacroParams;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class UrlMacros
{
    /**
     * 点击参数
     * 
     * @param url url
     * @param mp mp
     * @return newUrl
     */
    public static String replaceClickMacros( String url, MacroParams mp )
    {
        // Without params, every coordinate macro becomes 0.
        if( mp == null )
        {
            return replaceClickCoords( url, 0, 0, 0, 0, 0, 0, 0, 0 );
        }
        else
        {
            return replaceClickCoords( url, mp.getDownX(), mp.getDownY(), mp.getUpX(),
                    mp.getUpY(), mp.getDownSX(), mp.getDownSY(), mp.getUpSX(), mp.getUpSY() );
        }
    }
    
    /** 
     * 替换上报链接中的宏: 点击位置参数：
     * 
     * @param url url
     * @param down_x like IT_CLK_PNT_DOWN_X
     * @param down_y like IT_CLK_PNT_DOWN_Y
     * @param up_x like IT_CLK_PNT_UP_X
     * @param up_y like IT_CLK_PNT_UP_Y
     * @param down_sx like IT_CLK_PNT_DOWN_SX
     * @param down_sy like IT_CLK_PNT_DOWN_SY
     * @param up_sx like IT_CLK_PNT_UP_SX
     * @param up_sy like IT_CLK_PNT_UP_SY
     * @return newUrl
     */
    public static String replaceClickCoords( String url,
            int down_x, int down_y, int up_x, int up_y,
            int down_sx, int down_sy, int up_sx, int up_sy )
    {
        try
        {
            // A null url returns null.
            if( url == null ) {return null;}
            // No macro name is part of another, e.g. DOWN_X is not inside DOWN_SX, so replacement
            // order does not matter. "x=IT_CLK_PNT_DOWN_X&y=IT_CLK_PNT_DOWN_Y" with 120 and 340
            // gives "x=120&y=340".
            url = url.replace( "IT_CLK_PNT_DOWN_X", down_x + "" );
            url = url.replace( "IT_CLK_PNT_DOWN_SX", down_sx + "" );
            url = url.replace( "IT_CLK_PNT_DOWN_Y", down_y + "" );
            url = url.replace( "IT_CLK_PNT_DOWN_SY", down_sy + "" );
            url = url.replace( "IT_CLK_PNT_UP_X", up_x + "" );
            url = url.replace( "IT_CLK_PNT_UP_SX", up_sx + "" );
            url = url.replace( "IT_CLK_PNT_UP_Y", up_y + "" );
            url = url.replace( "IT_CLK_PNT_UP_SY", up_sy + "" );
            // Brackets are percent-encoded after the macros, so "a[1]" becomes "a%5b1%5d".
            url = url.replace( "[", "%5b" );
            url = url.replace( "]", "%5d" );
        }
        catch( Exception e )
        {
            ThrowableExtension.printStackTrace( e );
        }
        return url;
    }
    
    /** 
     * 替换上报链接中的宏：事件发生的时间戳
     * 
     * @param url
     *            上报链接
     * @return 替换参数后的url
     */
    public static String replaceTimeMacro( String url )
    {
        try
        {
            // Seconds, not milliseconds: 1234567890123 ms gives "1234567890". A null url throws
            // inside the try and null is returned.
            url = url.replace( "EVENT_TIME",
                    System.currentTimeMillis() / 1000 + "" );
        }
        catch( Exception e )
        {
            ThrowableExtension.printStackTrace( e );
        }
        return url;
    }
}
