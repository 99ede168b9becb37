package com.telsafen.pregnancyassistant.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * Persistence objects must extend this class in order to be serialized / de-serialized
 * in the storage
 */
public class SerializedObject implements Serializable {
    private static final long serialVersionUID = 81966941371614879L;

    /**
     * Function used to persist the object in the storage
     * @param fos the output stream associated with the storage file.
     */
    public synchronized void write(OutputStream fos) throws IOException {
        // write locks on the instance, while the static read locks on the class, so the two do not
        // exclude each other.
        ObjectOutputStream oos;
        oos = new ObjectOutputStream(fos);
        oos.writeObject(this);
        oos.flush();
        // Closing the ObjectOutputStream also closes fos, so the caller's stream cannot be reused
        // afterward.
        oos.close();
    }

    /**
     * Function used to de-serialize the object from the storage
     *
     * @param fis the input stream associated with the storage file.
     * @return the de-serialized object
     * @throws java.io.StreamCorruptedException
     * @throws java.io.IOException
     * @throws ClassNotFoundException
     */
    public static synchronized SerializedObject read(InputStream fis)
            throws StreamCorruptedException, IOException, ClassNotFoundException {

        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(fis);
            // Throws ClassCastException if the stored object is not a SerializedObject. Throws
            // InvalidClassException if the class's serialVersionUID has changed since the file was
            // written.
            return (SerializedObject) ois.readObject();
        } finally {
            if (ois != null) {
                ois.close();
            }
            // Closes the caller's stream too, on failure as well; callers must not use fis again.
            fis.close();
        }
    }
}
