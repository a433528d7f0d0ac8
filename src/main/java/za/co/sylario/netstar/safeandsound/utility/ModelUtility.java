package za.co.sylario.netstar.safeandsound.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ModelUtility {

    /**
     * Copies the object by writing it out and reading it back with Java serialization, so it and
     * everything it refers to must be Serializable. A null object gives null.
     */
    public static Object deepClone(Object object) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        objectOutputStream.close();

        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
        Object clone = objectInputStream.readObject();
        objectInputStream.close();
        return clone;
    }
}
