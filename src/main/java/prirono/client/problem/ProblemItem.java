package prirono.client.problem;

import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;
import prirono.util.xml.XmlConvertible;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/** A pitem in a Problem. */
public final class ProblemItem implements XmlConvertible {
    public final String problemId;
    public final String[] args;

    /**
     * args may be null to mean "no arguments"; an empty array is written as no parg children and
     * parses back as null.
     */
    /** The argument at index, or dflt when there is none. */
    public String getArg(int index, String dflt) {
        return (args != null && index < args.length) ? args[index] : dflt;
    }

    public ProblemItem(String problemId, String[] args) {
        this.problemId = problemId;
        this.args = args;
    }

    @Override
    public String toString() {
        CharArrayBuilder b = new CharArrayBuilder();
        b.append(problemId);
        // Braces are printed only when args is non-null, so "id" and "id{}" tell null from an
        // empty array apart.
        if (args != null) {
            b.append("{");
            for (int i = 0; i < args.length; i++) {
                if (i != 0) b.append(",");
                b.append(args[i]);
            }
            b.append("}");
        }
        return "" + b;
    }

    @Override
    public XmlNode toXmlNode() {
        XmlNode node = new XmlNode("pitem");
        node.setAttribute("problemid", problemId);
        if (args != null) {
            for (int i = 0; i < args.length; i++)
                node.addChild(new XmlNode("parg").setAttribute("arg", args[i]));
        }
        return node;
    }

    /** Parse ProblemItem.
     *
     * @param view containing element
     * @return ProblemItem object
     * @throws prirono.util.DecodingException
     */
    public static ProblemItem parse(XmlNodeView view) throws DecodingException {
        view.requireName("pitem");
        Collection argViews = view.childrenNamed("parg");
        String[] args = null;
        // No parg children gives null args rather than an empty array, matching how toString and
        // argOrDefault treat "no arguments".
        if (!argViews.isEmpty()) {
            args = new String[argViews.size()];
            IIterator iter = argViews.iterator();
            for (int i = 0; i < args.length; i++)
                args[i] = ((XmlNodeView) iter.next()).getRequiredAttribute("arg");
        }
        // The problemid attribute is required; its absence raises DecodingException after the
        // arguments are read.
        return new ProblemItem(view.getRequiredAttribute("problemid"), args);
    }


    /** Returns the argument at the given index, or the default if there is none.
     *
     * @param whichArg argument number
     * @param defaultArg default argument
     * @return argument value if it exists, default value if argument doesn't exist.
     */
    public String argOrDefault(int whichArg, String defaultArg) {
        // Any index past the end, or null args, returns the default; a negative index is not
        // guarded and throws.
        return args == null || whichArg >= args.length ? defaultArg : args[whichArg];
    }
}
