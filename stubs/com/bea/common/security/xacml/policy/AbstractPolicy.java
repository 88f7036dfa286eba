/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import com.bea.common.security.xacml.URI;

/** What policies and policy sets share: id, version, description and target. */
public abstract class AbstractPolicy implements PolicySetMember {
    private final URI id;
    private final String version;
    private final String description;
    private final Target target;
    private final URI combiningAlgId;

    protected AbstractPolicy(URI id, String version, String description, Target target, URI combiningAlgId) {
        this.id = id;
        this.version = version == null ? "1.0" : version;
        this.description = description;
        this.target = target == null ? new Target(null, null, null, null) : target;
        this.combiningAlgId = combiningAlgId;
    }

    public URI getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public Target getTarget() {
        return target;
    }

    public URI getCombiningAlgId() {
        return combiningAlgId;
    }

    /** The element name and the name of the combining algorithm attribute. */
    protected abstract String[] names();

    protected abstract void membersToXml(StringBuilder b, int depth);

    public void toXml(StringBuilder b, int depth) {
        String[] n = names();
        Xml.indent(b, depth);
        b.append('<').append(n[0]);
        if (depth == 0) {
            b.append(" xmlns=\"").append(Xml.POLICY_NS).append('"');
        }
        b.append(' ').append(n[0]).append("Id=\"").append(Xml.escape(id.toString())).append("\" ").append(n[1])
            .append("=\"").append(Xml.escape(combiningAlgId.toString())).append("\" Version=\"")
            .append(Xml.escape(version)).append("\">\n");
        if (description != null) {
            Xml.indent(b, depth + 1);
            b.append("<Description>").append(Xml.escape(description)).append("</Description>\n");
        }
        target.toXml(b, depth + 1);
        membersToXml(b, depth + 1);
        Xml.indent(b, depth);
        b.append("</").append(n[0]).append(">\n");
    }

    /** Writes the document to the stream (UTF-8). */
    public void encode(OutputStream out) {
        try {
            Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            w.write(toString());
            w.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void encode(Writer out) {
        try {
            out.write(toString());
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The document. */
    public String toString() {
        StringBuilder b = new StringBuilder();
        toXml(b, 0);
        return b.toString();
    }
}
