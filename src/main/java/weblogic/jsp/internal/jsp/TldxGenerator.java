/*
 * Builds two taglib XML descriptors from the keys of two ResourceBundles. Each key is split on
 * dots: the first token chooses an entity kind (taglib, tags, tag, attr, attrrule, attrgroup), an
 * id follows where the kind needs one, and the next token is the property name. Tags, attributes,
 * groups and rules are created when first named and kept in maps, so the same id always reaches
 * the same object. getTLDFile and getTLDXFile then walk the tags in id order, flatten each tag's
 * attribute groups, and write a fixed list of properties as escaped elements.
 */
package weblogic.jsp.internal.jsp;

import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TldxGenerator {
    private static final Logger LOGGER = Logger.getLogger(TldxGenerator.class.getName());

    /**
     * Holds properties from keys of the form "taglib.<property>", such as uri.
     */
    Entity _taglib = new Entity();
    
    /**
     * Shared tag properties from keys of the form "tags.<property>"; writeTagProperty falls back
     * to these when a tag lacks its own value.
     */
    Entity _entityAllTags = new Entity();
    
    /**
     * A TreeMap, so both output methods emit tags sorted by id string rather than in bundle order.
     */
    Map _mapTags = new TreeMap();
    Map _mapGroups = new HashMap();
    Map _mapAttributes = new HashMap();
    Map _mapAttributeRules = new HashMap();
    
    /**
     * Property bag; the sorted map is created on the first set, and getProperty returns null until
     * then.
     */
    class Entity {
        TreeMap _mapProperties;
        
        String getProperty(String strPropertyName) {
            if (_mapProperties != null) {
                return (String) _mapProperties.get(strPropertyName);
            }
            return null;
        }
        
        void setProperty(String strPropertyName, String strPropertyValue) {
            if (_mapProperties == null) {
                _mapProperties = new TreeMap();
            }
            _mapProperties.put(strPropertyName, strPropertyValue);
            
        }
        
    }
    
    /**
     * Ordered list whose elements are Attribute or nested AttrGroup objects, as added by
     * parseAttributeList.
     */
    class AttrGroup extends LinkedList {
    }

    class AttrRule extends Entity {
    }
    
    /**
     * Registers itself under its full id, so ids that differ only after an underscore become
     * separate attributes with the same XML name.
     */
    class Attribute extends Entity {
        public Attribute(String id) {
            // The name is the text before the first underscore only when that underscore is not
            // the first character: "title_2" gives "title", while "_x" and "title" are kept whole.
            int ichUnderscore = id.indexOf("_");
            if (ichUnderscore > 0) {
                setProperty("name", id.substring(0, ichUnderscore));
            }
            else {
                setProperty("name", id);
            }
            
            _mapAttributes.put(id, this);
        }
    }
    
    class Tag extends Entity {
        AttrGroup _attributes;
        String _strName;
        Tag _parent;
        
        public Tag(String strId) {
            // Keeps what follows the first dot; for ids from handleProperties there is no dot, so
            // indexOf gives -1 and the whole id becomes the name.
            setProperty("name", strId.substring(strId.indexOf(".")+1));
            _mapTags.put(strId, this);
        }
        
        /**
         * The "_attributes" property is not stored; its comma list is parsed into this tag's
         * attribute group instead.
         */
        public void setProperty(String strPropertyName, String strPropertyValue) {
            if (strPropertyName.equals("_attributes")) {
                if (_attributes == null) _attributes = new AttrGroup();
                parseAttributeList(strPropertyValue, _attributes);
            } else {
                super.setProperty(strPropertyName, strPropertyValue);
            }
        }
        
        /**
         * Flattens nested groups breadth-first: the tag's own attributes come first, then each
         * queued group's contents. For "a, attrgroup.g, b" with g = "c,d" the result is a, b, c,
         * d, and duplicates are kept.
         */
        public List getAllAttributes() {
            List ret = new LinkedList();
            if (_attributes == null) return ret;
            List stack = new LinkedList();
            
            stack.add(_attributes);
            
            while (stack.size() != 0) {
                List lst = (List) stack.remove(0);
                Iterator it = lst.iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    if (o instanceof Attribute) {
                        ret.add(o);
                    }
                    else {
                        assert o instanceof AttrGroup;
                        stack.add(o);
                    }
                }
            }
            
            return ret;
        }
    }
    
    /**
     * Lookup or create; the Attribute constructor registers the new object, so no put is needed
     * here.
     */
    Attribute getAttribute(String strId) {
        Attribute ret = (Attribute) _mapAttributes.get(strId);
        if (ret != null) return ret;
        return new Attribute(strId);
    }
    
    Tag getTag(String strId) {
        Tag ret = (Tag) _mapTags.get(strId);
        if (ret != null) return ret;
        return new Tag(strId);
    }
    
    AttrGroup getGroup(String strId) {
        AttrGroup ret = (AttrGroup) _mapGroups.get(strId);
        if (ret != null) return ret;
        ret = new AttrGroup();
        _mapGroups.put(strId, ret);
        return ret;
    }
    
    AttrRule getRule(String strId) {
        AttrRule ret = (AttrRule) _mapAttributeRules.get(strId);
        if (ret != null) return ret;
        ret = new AttrRule();
        _mapAttributeRules.put(strId, ret);
        return ret;
    }
    
    /**
     * Splits on commas and trims each token. A token "attrgroup.<id>" adds the group object
     * itself, so a group named before its own key is read is filled in later through the shared
     * reference; any other token is an attribute id.
     */
    void parseAttributeList(String str, AttrGroup dest) {
        assert dest.isEmpty();
        StringTokenizer st = new StringTokenizer(str, ",");
        while (st.hasMoreTokens()) {
            String tok = st.nextToken().trim();
            Object o;
            if (tok.startsWith("attrgroup.")) {
                o = getGroup(tok.substring(tok.indexOf(".")+1));
            }
            else {
                o = getAttribute(tok);
            }
            dest.add(o);
        }
    }

    /**
     * The international bundle is read first, so a local key with the same entity and property
     * overwrites its value.
     */
    public TldxGenerator(ResourceBundle propInternational, ResourceBundle propLocal) {
        handleProperties(propInternational);
        handleProperties(propLocal);
    }
    
    /**
     * Example: "tag.button.body-content=empty" sets body-content on tag "button", "taglib.uri=..."
     * sets uri on the taglib entity, and "attrgroup.common=a,b" fills group "common" without
     * setting any property. Tokens after the property name are ignored.
     */
    void handleProperties(ResourceBundle props) {
        Enumeration en = props.getKeys();
        while (en.hasMoreElements()) {
            String strPropertyName = (String) en.nextElement();
            StringTokenizer st = new StringTokenizer(strPropertyName, ".");
            String strType = st.nextToken();
            
            Entity e = null;
            String strPropertyValue = props.getString(strPropertyName);
            
            if (strType.equals("taglib")) {
                e = _taglib;
            }
            else if (strType.equals("attr")) {
                e = getAttribute(st.nextToken());
            }
            else if (strType.equals("tag")) {
                e = getTag(st.nextToken());
            }
            else if (strType.equals("tags")) {
                e = _entityAllTags;
            }
            else if (strType.equals("attrrule")) {
                e = getRule(st.nextToken());
            }
            else if (strType.equals("attrgroup")) {
                parseAttributeList(strPropertyValue, getGroup(st.nextToken()));
                continue;
            }
            
            // An unknown first token leaves e null, and a key with no property token makes
            // nextToken throw; both failures are caught here and logged as warnings, and the key
            // is skipped.
            try {
                e.setProperty(st.nextToken(), strPropertyValue);
            }
            catch (Exception ex) {
                LOGGER.log(Level.WARNING, "error in property " + strPropertyName + ": " + ex.getMessage());
            }
        }
    }
    
    /**
     * Uses indent 2; returns whether anything was written.
     */
    boolean writeTagProperty(StringBuffer buf, Tag tag, String strName) {
        if (tag.getProperty(strName) != null) {
            return writeProperty(buf, tag, strName, 2);
        }
        else {
            return writeProperty(buf, _entityAllTags, strName, 2);
        }
    }
    
    /**
     * Only '&' and '<' are replaced, which is enough for element text; a string containing neither
     * is returned unchanged.
     */
    String escapeXML(String str) {
        if ((str.indexOf('&') == -1) &&
            (str.indexOf('<') == -1)) {
            return str;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            default:
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    
    boolean writeAttributeProperty(StringBuffer buf, Attribute attr, String strName) {
        return writeProperty(buf, attr, strName, 3);
    }

    /**
     * With a "_rule" property, the validation values come from the rule registered under that name
     * instead of from the attribute. Returns true even when nothing is written.
     */
    boolean writeAttributeValidation(StringBuffer buf, Attribute attr) {
        String rule = attr.getProperty("_rule");
        
        Entity e = (Entity) ((rule == null) ? attr : _mapAttributeRules.get(rule));
        writeProperty(buf, e, "validationrule", 3);
        writeProperty(buf, e, "validationmessage", 3);
        return true;
    }
    
    boolean writeProperty(StringBuffer buf, Entity e, String strName, int cIndent) {
        String strValue = e.getProperty(strName);
        if (strValue != null) {
            // Gives a newline followed by cIndent-1 tabs: 1 gives "\n", 3 gives "\n\t\t". cIndent
            // must stay between 1 and 9 to fit this string.
            buf.append("\n\t\t\t\t\t\t\t\t".substring(0, cIndent));
            buf.append("<");
            buf.append(strName);
            buf.append(">");
            buf.append(escapeXML(strValue));
            buf.append("<");
            buf.append("/");
            buf.append(strName);
            buf.append(">");
            return true;
        }
        return false;
    }

    /**
     * Writes uri, then for each tag its descriptor properties and, for each flattened attribute,
     * name, required and description. Properties with no value are left out.
     */
    public Reader getTLDFile() {
        StringBuffer buf = new StringBuffer();
        
        buf.append("<taglib>");
        writeProperty(buf, _taglib, "uri", 1);
        Iterator itTag = _mapTags.values().iterator();
        while (itTag.hasNext()) {
            Tag tag = (Tag) itTag.next();
            buf.append("\n\t<tag>");
            writeTagProperty(buf, tag, "name");
            writeTagProperty(buf, tag, "body-content");
            writeTagProperty(buf, tag, "display-name");
            writeTagProperty(buf, tag, "small-icon");
            writeTagProperty(buf, tag, "large-icon");
            writeTagProperty(buf, tag, "description");
            writeTagProperty(buf, tag, "teiclass");
            Iterator it = tag.getAllAttributes().iterator();
            while (it.hasNext()) {
                Attribute attr = (Attribute) it.next();
                buf.append("\n\t\t<attribute>");
                writeAttributeProperty(buf, attr, "name");
                writeAttributeProperty(buf, attr, "required");
                writeAttributeProperty(buf, attr, "description");
                buf.append("\n\t\t</attribute>");
            }
            buf.append("\n\t</tag>");
        }
        buf.append("\n</taglib>");
        
        return new StringReader(buf.toString());
    }

    /**
     * Same tag walk as getTLDFile, but it writes the editor-oriented properties instead and adds
     * validation elements to each attribute.
     */
    public Reader getTLDXFile() {
        StringBuffer buf = new StringBuffer();
        
        buf.append("<taglib>");
        writeProperty(buf, _taglib, "uri", 1);
        writeProperty(buf, _taglib, "palettegenerator", 1);
        Iterator itTag = _mapTags.values().iterator();
        while (itTag.hasNext()) {
            Tag tag = (Tag) itTag.next();
            buf.append("\n\t<tag>");
            writeTagProperty(buf, tag, "name");
            writeTagProperty(buf, tag, "deletewhenempty");
            writeTagProperty(buf, tag, "requiredparent");
            writeTagProperty(buf, tag, "requiredchild");
            writeTagProperty(buf, tag, "illegalancestor");
            writeTagProperty(buf, tag, "bodycontent-pref");
            writeTagProperty(buf, tag, "whitespace");
            writeTagProperty(buf, tag, "renderer");
            writeTagProperty(buf, tag, "propertysheetgenerator");
            writeTagProperty(buf, tag, "resizer");
            writeTagProperty(buf, tag, "hidden");
            writeTagProperty(buf, tag, "deprecated");
            Iterator it = tag.getAllAttributes().iterator();
            while (it.hasNext()) {
                Attribute attr = (Attribute) it.next();
                buf.append("\n\t\t<attribute>");
                writeAttributeProperty(buf, attr, "name");
                writeAttributeProperty(buf, attr, "category");
                writeAttributeProperty(buf, attr, "propertyclass");
                writeAttributeProperty(buf, attr, "deprecated");
                writeAttributeProperty(buf, attr, "reftype");
                writeAttributeProperty(buf, attr, "extype");
                writeAttributeProperty(buf, attr, "hidden");
                writeAttributeValidation(buf, attr);
                buf.append("\n\t\t</attribute>");
            }
            buf.append("\n\t</tag>");
        }
        buf.append("</taglib>");
        
        return new StringReader(buf.toString());
    }

}
