/*
 * Formats log text: appendPrefix puts a padded bracketed tag column before the message and
 * optionally frames it with star lines. levelName turns a level number into a name.
 */
package prirono;

import prirono.util.CharArrayBuilder;


public final class LogFormatter {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final CharArrayBuilder SPACE = new CharArrayBuilder(" ");
    /**
     * After the static block it holds four lines of 17 asterisks, since the builder is appended to
     * itself twice; 72 fits them exactly when the separator is one character.
     */
    private static final CharArrayBuilder STAR_LINE = new CharArrayBuilder(72);
    static {
        STAR_LINE.appendRepeated('*',17).appendString(LINE_SEPARATOR);
        STAR_LINE.appendBuilder(STAR_LINE);
        STAR_LINE.appendBuilder(STAR_LINE);        
}

static public void appendPrefix(LogContext lc,CharArrayBuilder msg,String logTag,String tag,int flags) {
        
        CharArrayBuilder args = new CharArrayBuilder(29);
        args.appendChar2('[');
           
        if (logTag !=null) 
            args.appendString(logTag);
            
        lc.appendTo(args); 
        
        // Pads until at least 10 characters follow the bracket. If logTag is "nio" and lc appends
        // nothing, args is "[nio" and gets 7 spaces; the second pad brings it to 15.
        args.appendRepeated(' ',Math.max(0, 10-(args.length()-1)));
        
        if (tag !=null) 
            args.appendString(tag);
            
        lc.appendTo(args);
        
        args.appendRepeated(' ',Math.max(0, 15-(args.length()-1)));
        args.appendString("]  ");
        
       
        // Flag 0x10000 turns newlines into spaces first, so the message stays on one line.
        if ((flags & 0x10000) !=0) 
            msg.replaceChars('\n',SPACE);
        
        msg.replaceChars('\n',args);
        msg.insertBuilder(0,args);
        
        // Flag 0x800 wraps the message in star blocks, adds a newline before the closing block if
        // needed and drops the last separator.
        if ((flags & 0x800)!=0) {
            msg.insertBuilder(0, STAR_LINE);
            if (msg.lastChar()!='\n')           
                msg.appendChar2('\n');
            msg.appendBuilder(STAR_LINE);
            msg.dropLast(LINE_SEPARATOR.length());
        }
    }

    /**
     * Only the low seven bits choose the name, so 138 gives 10, "WARNING". An unknown value shows
     * in full inside "UNDEFINED(...)".
     */
    public static String levelName(int i) {
        String levelName;
        switch (i&0x7f) {
            case 12: levelName = "PROBLEM"; break;
            case 5: levelName = "ERROR"; break;
            case 15: levelName = "INFO"; break;
            case 20:levelName = "DEBUG"; break;
            case 100: levelName = "UNIMPORTANT"; break;
            case 10: levelName = "WARNING"; break;
            default: levelName = "UNDEFINED("+i+")";
        }
        return levelName;
    }

}
