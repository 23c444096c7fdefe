/*
 * Checks the wire rules the client relies on. Util.IsServerVersionCompatible must accept servers
 * from a minimum version onward. CommunicationChannel must frame each string with its length and
 * read the frames back whole, in order, even when the stream hands over two bytes at a time.
 */
package com.weltenex.realmouse.client.ConnectManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.weltenex.dataio.CommunicationChannel;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ProtocolRulesTest {

    @Test
    public void acceptsServersFromTheMinimalVersionOn() {
        assertTrue(Util.IsServerVersionCompatible("0.2.0"));
        // Passing "0.10.0" while refusing "0.1.9" shows the parts are compared as numbers.
        // Compared as text, "0.10.0" would sort below "0.2.0".
        assertTrue(Util.IsServerVersionCompatible("0.10.0"));
        assertFalse(Util.IsServerVersionCompatible("0.1.9"));
    }

    @Test
    public void framesEachMessageWithItsLength() throws IOException {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        CommunicationChannel sender = new CommunicationChannel(new ByteArrayInputStream(new byte[0]), sent);
        sender.write("0.2.0");
        sender.write("{\"wheel\":-1}");
        // The first frame's length, 5, is at byte 0, and the second frame's length, 12, is at byte
        // 6. So for these lengths the header takes one byte: 1 + 5 = 6.
        assertEquals(5, sent.toByteArray()[0]);
        assertEquals(12, sent.toByteArray()[6]);

        CommunicationChannel receiver = new CommunicationChannel(new ByteArrayInputStream(sent.toByteArray()), new ByteArrayOutputStream());
        assertEquals("0.2.0", receiver.read());
        assertEquals("{\"wheel\":-1}", receiver.read());
        // Reading past the last frame throws IOException rather than returning an empty or null
        // string.
        assertThrows(IOException.class, receiver::read);

        CommunicationChannel inChunks = new CommunicationChannel(new ByteArrayInputStream(sent.toByteArray()) {
            @Override
            public synchronized int read(byte[] buffer, int offset, int length) {
                // Each read is capped at two bytes, so a frame arrives only if the reader keeps
                // reading until it is full.
                return super.read(buffer, offset, Math.min(length, 2));
            }
        }, new ByteArrayOutputStream());
        assertEquals("0.2.0", inChunks.read());
        assertEquals("{\"wheel\":-1}", inChunks.read());
    }
}
