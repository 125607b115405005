/*
 * Stand-in for the collector on the target machine, which is a device: a plain UDP program that
 * answers the monitor server's collector commands so that the server's jobs can run here.
 *
 * Start it from the root of the checkout: java stubs/Collector.java
 * It listens on the [udp] host and port of conf/config.ini and answers each datagram to its sender,
 * ints big-endian:
 *   (targetId, 1, partition)  the partition's run count (4 bytes): how often it was asked for it
 *   (targetId, 4, optType)    the count of that operation (4 bytes): how often it was asked for it
 *   (targetId, 3)             a task count N = targetId, then N records: task id (4), run time in
 *                             seconds since the stand-in started times the task id (8, double),
 *                             run-time share in percent (8, double)
 *   (targetId, 5)             twelve segment sizes (4 bytes each): (segment + 1) * 4096 * targetId
 *   anything else             the same bytes back
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Collector {

    private final long started = System.nanoTime();
    private final Map<String, Integer> asked = new HashMap<>();

    public static void main(String[] args) throws Exception {
        List<String> ini = Files.readAllLines(Paths.get("conf/config.ini"));
        String host = setting(ini, "host");
        int port = Integer.parseInt(setting(ini, "port"));
        try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName(host))) {
            System.out.println("collector stand-in listening on " + host + ":" + port);
            new Collector().serve(socket);
        }
    }

    /** A key of the [udp] section. */
    private static String setting(List<String> ini, String key) {
        boolean udp = false;
        for (String line : ini) {
            line = line.trim();
            if (line.startsWith("[")) {
                udp = line.equals("[udp]");
            } else if (udp && line.startsWith(key) && line.contains("=")) {
                return line.substring(line.indexOf('=') + 1).trim();
            }
        }
        throw new IllegalStateException("no [udp] " + key + " in conf/config.ini");
    }

    private void serve(DatagramSocket socket) throws Exception {
        byte[] buffer = new byte[65507];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            byte[] reply = answer(ByteBuffer.wrap(packet.getData(), 0, packet.getLength()));
            socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
        }
    }

    private byte[] answer(ByteBuffer command) {
        int length = command.remaining();
        int targetId = length >= 8 ? command.getInt(0) : 0;
        int code = length >= 8 ? command.getInt(4) : 0;
        if (length == 12 && (code == 1 || code == 4)) {
            return ByteBuffer.allocate(4).putInt(asked.merge(code + ":" + command.getInt(8), 1, Integer::sum)).array();
        }
        if (length == 8 && code == 3 && targetId >= 0 && targetId <= 1000) {
            ByteBuffer reply = ByteBuffer.allocate(4 + 20 * targetId).putInt(targetId);
            double seconds = (System.nanoTime() - started) / 1e9;
            double total = seconds * targetId * (targetId + 1) / 2;
            for (int task = 1; task <= targetId; task++) {
                reply.putInt(task).putDouble(seconds * task).putDouble(100 * seconds * task / total);
            }
            return reply.array();
        }
        if (length == 8 && code == 5) {
            ByteBuffer reply = ByteBuffer.allocate(48);
            for (int segment = 0; segment < 12; segment++) {
                reply.putInt((segment + 1) * 4096 * targetId);
            }
            return reply.array();
        }
        byte[] echo = new byte[length];
        command.get(echo);
        return echo;
    }
}
