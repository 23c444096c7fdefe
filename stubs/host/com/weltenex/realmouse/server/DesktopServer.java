// Stand-in for the desktop server that the phone connects to, which is not part of this project.
// It speaks the protocol from the server's side through the project's own CommunicationChannel:
// it sends its version, reads the phone's "true" or "false" answer, then decodes each JSON command
// and applies it to a virtual pointer and keyboard until the link closes.
package com.weltenex.realmouse.server;

import com.weltenex.dataio.CommunicationChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DesktopServer extends Thread {
    /** Waits of 50 ms each, counted rather than timed, as Robolectric may hold the clock still. */
    private static final int WAITS = 100;

    private final CommunicationChannel _channel;
    private final String _version;
    private String _answer;
    private final List<String> _commands = new ArrayList<>();
    private int _x;
    private int _y;
    private int _wheel;
    private final Set<Integer> _buttons = new TreeSet<>();
    private final Set<Integer> _keys = new TreeSet<>();

    public DesktopServer(InputStream fromPhone, OutputStream toPhone) {
        this(fromPhone, toPhone, "0.2.0");
    }

    public DesktopServer(InputStream fromPhone, OutputStream toPhone, String version) {
        _channel = new CommunicationChannel(fromPhone, toPhone);
        _version = version;
    }

    @Override
    public void run() {
        try {
            _channel.write(_version);
            final String answer = _channel.read();
            synchronized (this) {
                _answer = answer;
                notifyAll();
            }
            while (true)
                apply(new JSONObject(_channel.read()));
        }
        catch (IOException | JSONException e) {
            // the link is closed, or the phone sent what is not a command
        }
    }

    private synchronized void apply(JSONObject command) throws JSONException {
        final String name = command.keys().next();
        if (name.equals("move")) {
            final JSONObject delta = command.getJSONObject(name);
            _x += delta.getInt("x");
            _y += delta.getInt("y");
            _commands.add(name + " " + delta.getInt("x") + " " + delta.getInt("y"));
        }
        else {
            final int value = command.getInt(name);
            switch (name) {
                case "press": _buttons.add(value); break;
                case "release": _buttons.remove(value); break;
                case "wheel": _wheel += value; break;
                case "keyDown": _keys.add(value); break;
                case "keyUp": _keys.remove(value); break;
                default: throw new JSONException("unknown command " + name);
            }
            _commands.add(name + " " + value);
        }
        notifyAll();
    }

    /** Closes the link from the server's side. */
    public void close() throws IOException {
        _channel.close();
    }

    /** The phone's answer to the version, waiting for it a few seconds at most. */
    public synchronized String awaitAnswer() throws InterruptedException {
        for (int i = 0; _answer == null && i < WAITS; i++)
            wait(50);
        return _answer;
    }

    /** The commands so far in order, once there are at least count of them or a few seconds passed. */
    public synchronized List<String> awaitCommands(int count) throws InterruptedException {
        for (int i = 0; _commands.size() < count && i < WAITS; i++)
            wait(50);
        return new ArrayList<>(_commands);
    }

    public synchronized int x() { return _x; }
    public synchronized int y() { return _y; }
    public synchronized int wheel() { return _wheel; }
    public synchronized Set<Integer> buttons() { return new TreeSet<>(_buttons); }
    public synchronized Set<Integer> keys() { return new TreeSet<>(_keys); }
}
