/*
 * Returns the last http or https URL found in body, or "" if there is none.
 */
package zalverio.library.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlExtractor
{
    
    public static String extractUrl( String body )
    {
        String result = "";
        Pattern pattern = Pattern.compile( "http[s]?:\\/\\/[^\"]*" );
        Matcher matcher = pattern.matcher( body );
        // Each match overwrites the previous one, so the last URL in the text wins.
        while( matcher.find() )
        {
            result = matcher.group( 0 );
        }
        return result;
    }
    
    
}
