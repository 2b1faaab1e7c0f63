package unnamed;

/**
 * Common base of the reply parsers (HtmlPage for pages, LoginAuthParser for JSON). It holds no
 * members; each parser has its own parse method.
 */
public abstract class ParserBase {
}
