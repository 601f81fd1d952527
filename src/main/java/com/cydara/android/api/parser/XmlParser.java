/*
 * Base for XML response parsers. parse(Object) is dispatched to a stream or string overload
 * supplied by a subclass, as in the JSON base, and a helper builds a pull parser over a string.
 */
package com.cydara.android.api.parser;

import com.cydara.android.api.ApiHelper;

import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlParser implements ApiHelper.ApiParser<Object> {
    
    public static final String TAG = XmlParser.class.getSimpleName();

    protected abstract Object parse(InputStream input) throws Exception;
    protected abstract Object parse(String input) throws Exception;
    
    @Override
    public Object parse(Object input) throws Exception {
        if (input instanceof InputStream) {
            return parse(InputStream.class.cast(input));
        } else if (input instanceof String) {
            return parse(String.valueOf(input));
        } else {
            throw new Exception(TAG + " input data type not support!");
        }
    }

    /**
     * Each call creates a new factory and a new parser that reads from a StringReader over the
     * given text. Namespace awareness is switched on before the parser is created so that it
     * applies to that parser.
     */
    public static XmlPullParser newXmlPullParser(String xmlContent) throws XmlPullParserException {
        StringReader stringReader = new StringReader(xmlContent);
        
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);
        
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        parser.setInput(stringReader);
        
        return parser;
    }
    
}
