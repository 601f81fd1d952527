/*
 * Models an error report: a code, a list of items identified by problem ids, a list of text
 * messages, optional debug text and an optional HTTP status. Package-private builder methods add
 * parts and return this, so the factory methods in Problems can chain calls. A problem read with
 * parse keeps its source element in parsedView, and toXmlNode copies that element unchanged until
 * a builder method clears it. Otherwise toXmlNode writes a "problem" element with the attributes
 * parse reads back, and attachTo adds that element to a node. The static from* methods pull a
 * Problem out of a carrier, a shutdown status or a reply node, or make a fallback one.
 */
package prirono.client.problem;

import prirono.Log2;
import prirono.ReasonFactory;
import prirono.ShutdownStatus;
import prirono.SizedResult;
import prirono.TaskScheduler;
import prirono.Versioned;
import prirono.collect.util.IIterator;
import prirono.collect.util.RingList;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;
import prirono.util.StringUtils;
import prirono.util.xml.XmlEscaper;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.AttributeParser;

/** A problem made of items and messages, that can be read from and written to a problem XML element. */
public final class Problem implements Versioned, SizedResult {
    /**
     * Set only by parse, from the sole child of an "attached" element; toXmlNode writes it back
     * inside a new "attached" element.
     */
    private XmlNodeView attachedView;

    /** Returns the payload, which is this problem itself. */
    @Override
    public Object getPayload() {
        return this;
    }

    public boolean hasItem(String itemProblemId) {
        return findItem(itemProblemId) != null;
    }

    /** Same as hasItem. */
    public boolean has(String itemProblemId) {
        return hasItem(itemProblemId);
    }

    /** Same as findItem. */
    public ProblemItem getItem(String itemProblemId) {
        return findItem(itemProblemId);
    }

    /** The problem's messages, joined with ","; null when it has none. */
    public String getText() {
        // Messages keep the order they were added in, so messages "A" then "B" give "A,B".
        return messages.isEmpty() ? null : joinMessages();
    }

    public static void attachTo(XmlNode node, Problem problem) {
        // The comparison is by identity, so only the shared Problems.unknownProblem instance is
        // skipped, not other problems with the same code.
        if (problem == null || problem == Problems.unknownProblem) return;
        node.addChild(problem.toXmlNode());
    }

    private String joinMessages() {
        CharArrayBuilder b = new CharArrayBuilder();
        for (int i = 0; i < messages.size(); i++) {
            // The comma goes before every element except the first, so there is no leading or
            // trailing separator; parse splits "msgs" on the same character.
            if (i != 0) b.append(",");
            b.appendObject(messages.get(i));
        }
        return b.toString();
    }

    /**
     * addItem and its variants put new items at the front, while parse appends, so parsed items
     * keep document order.
     */
    final RingList items;
    final RingList messages;
    /**
     * Zero means no code: toXmlNode omits it, toString leaves it out, and parse defaults a missing
     * attribute to 0.
     */
    public final int errno;
    /**
     * -1 means no explicit status, which makes size derive one.
     */
    public final int http;


    @Override
    public int getKind() {
        return 40099;
    }

    /** Adds an item at the front of the item list. */
    Problem addItem(String pitem) {
        items.addFirst(new ProblemItem(pitem, null));
        invalidateParsed();
        return this;
    }

    /** Returns the value set in the "http" attribute of a problem, or a value from Problems.httpStatusFor. */
    @Override
    public int size() {
        // With http -1 and items "link" and "notfound", httpStatusFor gives 404; with neither
        // those nor "admin" it gives 503.
        return http != -1 ? http : Problems.httpStatusFor(this);
    }

    /** Adds an item with a single argument at the front of the item list. */
    Problem addItemWithArg(String itemProblem, String arg) {
        // The single argument is wrapped in a one-element array, so getArg(0, d) returns it.
        items.addFirst(new ProblemItem(itemProblem, new String[]{arg}));
        invalidateParsed();
        return this;
    }

    Problem addItemWithArgs(String itemProblem, String[] args) {
        items.addFirst(new ProblemItem(itemProblem, args));
        invalidateParsed();
        return this;
    }

    /**
     * Used only by parse, which passes the element it read so that toXmlNode can copy it as it is.
     */
    private Problem(int errno, RingList items, RingList messages, String debug, XmlNodeView parsedView, int http) {
        this.items = items;
        this.errno = errno;
        this.messages = messages;
        this.debug = debug;
        this.parsedView = parsedView;
        this.http = http;
    }

    public ProblemItem findItem(String itemProblemId) {
        // Linear scan that returns the first match, so for items added with addItem the most
        // recently added one with a given id wins.
        for (IIterator it = items.newIterator(); it.hasNext(); ) {
            ProblemItem item = (ProblemItem) it.next();
            if (item.problemId.equals(itemProblemId))
                return item;
        }
        return null;
    }

    public XmlNodeView getAttached() {
        return attachedView;
    }

    XmlNodeView parsedView;
    String debug;

    public String getDebug() {
        return debug;
    }

    /**
     * Not required, so this returns null rather than a fallback problem when the data is not a
     * Problem.
     */
    public static Problem fromSource(ShutdownStatus source) {
        return fromSourceOptional(source, false);
    }

    public static Problem fromCarrier(TaskScheduler carrier, boolean required) {
        Object unwrapped = ReasonFactory.unwrap(carrier.getData());
        if (unwrapped instanceof Problem) return (Problem) unwrapped;
        // With required set, a missing Problem becomes an internal-error problem that records the
        // data and the owner's root task.
        if (required) return Problems.localError(carrier.getData(), carrier.getOwner().getRootTask());
        return null;
    }

    /** Parse an embedded Problem that represents a problem, from a full problem element. */
    public static Problem parse(XmlNodeView view) throws DecodingException {
        view.requireName("problem");
        String debug = view.getAttribute("debug", (String) null);
        // Defaults match the in-memory conventions: errno 0 for no code, http -1 for a derived
        // status.
        int errno = AttributeParser.intAttr(view, "errno", 0);
        int http = AttributeParser.intAttr(view, "http", -1);
        RingList items = new RingList();
        for (IIterator it = view.childrenNamed("pitem").newIterator(); it.hasNext(); )
            items.append2(ProblemItem.parse((XmlNodeView) it.next()));
        RingList messages = new RingList();
        String msgsAttr = view.getAttribute("msgs", (String) null);
        if (msgsAttr != null)
            messages.addAllArray(StringUtils.split(msgsAttr, ',', false));
        Problem problem = new Problem(errno, items, messages, debug, view, http);
        XmlNodeView attached = view.optionalChild("attached", null);
        // Only the sole child of "attached" is kept, not the wrapper element.
        if (attached != null) problem.attachedView = attached.getOnlyChild();
        return problem;
    }

    /** Constructs an empty problem with the given error number. */
    Problem(int errno) {
        items = new RingList();
        messages = new RingList();
        this.errno = errno;
        // debug and parsedView stay null, so toXmlNode builds a fresh element.
        this.http = -1;
    }

    /** Logs the creation of this problem at level 15. */
    Problem flagInternal() {
        return logCreated(15);
    }

    Problem setDebug(String debug) {
        // An existing debug text is not lost silently: the replacement is logged at level 10
        // first.
        if (this.debug != null)
            Log2.log("Debug message " + this.debug + " replaced with " + debug, 10, "problem");
        this.debug = debug;
        invalidateParsed();
        return this;
    }

    Problem setDebugFromThrowable(Throwable x) {
        if (this.debug != null)
            Log2.log("Debug message " + this.debug + " replaced with " + x, 10, "problem");
        // String concatenation uses the throwable's toString, and a null throwable gives "null".
        this.debug = "" + x;
        invalidateParsed();
        return this;
    }

    Problem logCreated(int level) {
        Log2.log("Constructed problem " + this, level, "problem");
        return this;
    }

    /** Logs the creation of this problem with the given source.
     *
     * @param source log source
     * @param level log level
     * @return this problem
     */
    Problem logWithSource(Object source, int level) {
        Log2.logFor(source, "Constructed problem " + this, level, "problem");
        return this;
    }

    /** Adds a message. */
    Problem addMessage(String message) {
        messages.append2(message);
        return this;
    }

    private void invalidateParsed() {
        if (parsedView != null) {
            // The log entry and the reset happen only once, on the first change after parsing;
            // without the reset toXmlNode would keep copying the old element.
            Log2.log("Parsed problem modified", 5, "problem");
            parsedView = null;
        }
    }

    /** Returns a copy of the parsed element if there is one, else builds a new problem element. */
    private XmlNode toXmlNode() {
        XmlNode node;
        // A parsed and unmodified problem is copied as it was read, including any attributes this
        // class does not read.
        if (parsedView != null)
            node = XmlNode.copyNode(parsedView, true);
        else {
            node = new XmlNode("problem");
            if (debug != null)
                node.setAttribute("debug", debug);
            if (errno != 0)
                node.setAttribute("errno", "" + errno);
            // The "http" attribute is always written, using the derived status when none was set,
            // so a parsed copy carries an explicit status.
            node.setAttribute("http", "" + size());
            if (!messages.isEmpty())
                node.setAttribute("msgs", joinMessages());
            node.addChildren(XmlEscaper.toNodes(items));
            if (attachedView != null)
                node.addChild(new XmlNode("attached").addChild(attachedView));
        }
        return node;
    }

    @Override
    public String toString() {
        CharArrayBuilder b = new CharArrayBuilder();
        // Example: debug "bad", code 302 and formatted items and messages give "bad: " + items +
        // "(302)" + messages.
        if (debug != null) b.append(debug + ": ");
        b.append(StringUtils.formatCollectionDefault(items));
        if (errno != 0) b.append("(" + errno + ")");
        b.append(StringUtils.formatCollectionDefault(messages));
        return "" + b;
    }

    public static Problem fromSourceOptional(ShutdownStatus source, boolean required) {
        Object unwrapped = ReasonFactory.unwrap(source.getData());
        if (unwrapped instanceof Problem) return (Problem) unwrapped;
        // Unlike fromCarrier, no root task is available here, so none is added to the logged
        // reason.
        if (required) return Problems.localError(source.getData(), null);
        return null;
    }

    public static Problem fromXmlNode(XmlNode n, boolean addRetryable) {
        XmlNode pNode = n.getChildOr("problem", (XmlNode) null);
        Problem problem = null;
        if (pNode == null) {
            // A reply with no "problem" child gives null unless addRetryable asks for the
            // retryable problem.
            if (addRetryable)
                problem = Problems.retryable();
        } else {
            try {
                problem = Problem.parse(pNode);
            } catch (DecodingException e) {
                // A malformed problem element does not throw to the caller; it becomes a local
                // protocol failure whose debug text is the exception's text.
                problem = Problems.localProtocolFailure("" + e);
            }
        }
        return problem;
    }
}
