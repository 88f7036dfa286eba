/*
 * Stand-in for the server's reading of serialized data (the deserialization filter's start): reads
 * each argument through an ObjectInputStream that carries the filter (configured by the
 * weblogic.oif.* and weblogic.rmi.* system properties). An argument that names a file is read as
 * serialized data; any other is taken as a class name, a new instance of which is serialized and
 * read back. Prints "allowed NAME" or "rejected NAME: reason" per argument.
 */
package weblogic.utils.io.oif;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FilterCheck {

    public static void main(String[] args) throws Exception {
        WebLogicObjectInputFilter.initialize();
        for (String arg : args) {
            byte[] data;
            Path file = Path.of(arg);
            if (Files.isRegularFile(file)) {
                data = Files.readAllBytes(file);
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(Class.forName(arg).getDeclaredConstructor().newInstance());
                }
                data = bytes.toByteArray();
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
                WebLogicObjectInputFilter.setWebLogicFilterForStream(in);
                Object o = in.readObject();
                System.out.println("allowed " + arg + " (" + o.getClass().getName() + ")");
            } catch (InvalidClassException e) {
                System.out.println("rejected " + arg + ": " + e.getMessage());
            }
        }
    }
}
