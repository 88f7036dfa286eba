package weblogic.servlet.security;

/**
 * Helpers for servlets that write request data back into HTML pages.
 */
public final class Utils
{
    private Utils()
    {
    }

    /**
     * Encodes the characters that let text break out of HTML content or a quoted attribute, so a
     * value taken from a request can be written into a page.
     *
     * @param text The text to encode, or null.
     * @return The encoded text, or null for null.
     */
    public static String encodeXSS(final String text)
    {
        if (text == null)
        {
            return null;
        }
        // Sized to the input, and it grows for each replaced character.
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            final char c = text.charAt(i);
            // Only these four characters are replaced, and every other one is copied unchanged.
            // a"b<c becomes a&quot;b&lt;c.
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // A numeric reference, since &apos; is not defined in HTML 4.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
