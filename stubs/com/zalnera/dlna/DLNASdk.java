/*
 * Stand-in for the native DLNA stack (the JNI library behind DLNASdk and its DLNASdkInterface callbacks).
 * It plays the device network's part inside this process: every DLNASdk that is Init-ed is a host on one
 * network, and the roles it enables are its devices (1 renderer, 2 server, 3 media shaker), announced through
 * OnDeviceAdded/OnDeviceRemoved to the hosts whose roles see them (renderer controller: renderers, server
 * controller: servers, media shaker: shakers). A controller call on a device uuid reaches the On* callbacks
 * of the host that owns it and comes back as state; the getters read the live state (the position runs with
 * the clock while PLAYING, capped at the total time). A server lists and serves (over a local HTTP server)
 * the real files of its virtual paths; a media shaker copies a file to a connected shaker and reports its
 * progress (TransportState 1 while copying, 2 done, 3 failed). Callbacks fire on the stack's own threads.
 */
package com.zalnera.dlna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DLNASdk {

	public interface DLNASdkInterface {
		void OnDeviceAdded(String uuid, String friendlyName, String logoUrl, int type);
		void OnDeviceRemoved(String uuid, int type);
		int OnSetURI(String uri, String urlTitle, String remoteIp, int mediatype);
		void OnPlay();
		void OnPause();
		void OnStop();
		void OnSeek(long position);
		void OnSetVolume(long volume);
		void OnSetMute(boolean mute);
		void OnContainerChanged(String uuid, String object_id, String update_id);
		void OnSetUrl(String uuid, long error_code);
		void OnGetCaps(String uuid, String caps);
		void OnBrowse(boolean success, String uuid, String objectid, long startindex, long reqcount, DLNASdkDMSItemInfo[] fileinfolist);
		void OnVolumeChanged(String uuid, long volume);
		void OnMuteChanged(String uuid, boolean mute);
		void OnPlayStateChanged(String uuid, String state);
		void OnPlayUrlChanged(String uuid, String uri);
		void OnConnectCallback(String uuid, int error);
		void OnDisConnectCallback(String uuid, boolean success);
		void OnAddTransportFileCallback(String uuid, String fileId, int error);
		void OnRemoveTransportFileCallback(String uuid, String fileId, boolean isSuccess);
		boolean OnConnect(String uuid, String requestName);
		void OnDisConnect(String uuid);
		void OnAddTransportFile(String uuid, String fileId, String localfilename, String urlTitle, String saveFilePath);
		void OnRemoveTransportFile(String uuid, String fileId);
	}

	/** A device of a host; the renderer keeps its transport state here. */
	static class Device {
		final DLNASdk host;
		final int type;
		final String uuid, name, logo, caps;
		String state = "NO_MEDIA_PRESENT", uri = "";
		long volume, total, position, since;
		boolean mute;

		Device(DLNASdk host, int type, String name, String uuid, String logo, String caps) {
			this.host = host;
			this.type = type;
			this.name = name;
			this.uuid = uuid;
			this.logo = logo;
			this.caps = caps;
		}

		synchronized long position() {
			if (!"PLAYING".equals(state)) {
				return position;
			}
			long p = position + System.currentTimeMillis() - since;
			return total > 0 ? Math.min(p, total) : p;
		}
	}

	/** A file sent from one shaker to another, keyed by its transport id. */
	static class Transfer {
		final DLNASdkMTFileInfo info = new DLNASdkMTFileInfo();
		File copy;
		volatile boolean removed;
	}

	static final List<DLNASdk> hosts = new CopyOnWriteArrayList<DLNASdk>();
	static final Map<String, Transfer> transfers = new ConcurrentHashMap<String, Transfer>();
	static final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "dlna-stack");
		t.setDaemon(true);
		return t;
	});

	private DLNASdkInterface cb;
	private Device renderer, server, shaker;
	private boolean dmc, dmp;
	private final List<File> paths = new CopyOnWriteArrayList<File>();
	private final Set<String> connected = new HashSet<String>();
	private int updateId;
	private HttpServer http;
	private File saveDir;

	public boolean isLibLoadSuccess() {
		return true;
	}

	public void Init(DLNASdkInterface cb) {
		this.cb = cb;
		try {
			saveDir = Files.createTempDirectory("dlna-received").toFile();
		} catch (IOException e) {
			saveDir = new File(System.getProperty("java.io.tmpdir"));
		}
		hosts.add(this);
	}

	public void UnInit() {
		EnableRenderer(false, "", "", "", "");
		EnableServer(false, "", "", "");
		EnableMediaShaker(false, "", "", "");
		StopHttpServer();
		hosts.remove(this);
	}

	/** Runs a callback of host h on the stack's thread, unless h has left the network by then. */
	private static void post(DLNASdk h, java.util.function.Consumer<DLNASdkInterface> call) {
		events.execute(() -> {
			if (hosts.contains(h)) {
				call.accept(h.cb);
			}
		});
	}

	private boolean sees(Device d) {
		return (d.type == 1 && dmc) || (d.type == 2 && dmp) || (d.type == 3 && shaker != null);
	}

	private static List<Device> devices() {
		List<Device> list = new ArrayList<Device>();
		for (DLNASdk h : hosts) {
			for (Device d : new Device[] { h.renderer, h.server, h.shaker }) {
				if (d != null) {
					list.add(d);
				}
			}
		}
		return list;
	}

	private static Device find(String uuid, int type) {
		for (Device d : devices()) {
			if (d.type == type && d.uuid.equals(uuid)) {
				return d;
			}
		}
		return null;
	}

	private Device enable(Device old, boolean enable, Device d) {
		if (old != null) {
			for (DLNASdk h : hosts) {
				if (h.sees(old)) {
					post(h, c -> c.OnDeviceRemoved(old.uuid, old.type));
				}
			}
		}
		if (!enable) {
			return null;
		}
		if (d.type == 3) {
			shaker = d;
		}
		for (DLNASdk h : hosts) {
			if (h.sees(d)) {
				post(h, c -> c.OnDeviceAdded(d.uuid, d.name, d.logo, d.type));
			}
		}
		return d;
	}

	public void RefreshDeviceList() {
		for (Device d : devices()) {
			if (sees(d)) {
				post(this, c -> c.OnDeviceAdded(d.uuid, d.name, d.logo, d.type));
			}
		}
	}

	public void EnableRenderer(boolean enable, String name, String uuid, String logo, String caps) {
		renderer = enable(renderer, enable, new Device(this, 1, name, uuid, logo, caps));
	}

	public void EnableServer(boolean enable, String name, String uuid, String logo) {
		server = enable(server, enable, new Device(this, 2, name, uuid, logo, ""));
		if (enable) {
			StartHttpServer(0);
		}
	}

	public void EnableMediaShaker(boolean enable, String name, String uuid, String logo) {
		shaker = enable(shaker, enable, new Device(this, 3, name, uuid, logo, ""));
		if (!enable) {
			connected.clear();
		}
	}

	public void EnableRendererControler(boolean enable) {
		dmc = enable;
		if (enable) {
			RefreshDeviceList();
		}
	}

	public void EnableServerControler(boolean enable) {
		dmp = enable;
		if (enable) {
			RefreshDeviceList();
		}
	}

	// renderer state, changed by a controller or by the local player; every controller hears of a change

	private static void setState(Device r, String state) {
		synchronized (r) {
			if (state.equals(r.state)) {
				return;
			}
			r.position = "STOPPED".equals(state) ? 0 : r.position();
			r.since = System.currentTimeMillis();
			r.state = state;
		}
		for (DLNASdk h : hosts) {
			if (h.dmc) {
				post(h, c -> c.OnPlayStateChanged(r.uuid, state));
			}
		}
	}

	private static void seek(Device r, long position) {
		synchronized (r) {
			r.position = position;
			r.since = System.currentTimeMillis();
		}
	}

	private static void setVolume(Device r, long volume) {
		r.volume = volume;
		for (DLNASdk h : hosts) {
			if (h.dmc) {
				post(h, c -> c.OnVolumeChanged(r.uuid, volume));
			}
		}
	}

	private static void setMute(Device r, boolean mute) {
		r.mute = mute;
		for (DLNASdk h : hosts) {
			if (h.dmc) {
				post(h, c -> c.OnMuteChanged(r.uuid, mute));
			}
		}
	}

	// DMR: the local player reports back

	public void Play() {
		if (renderer != null) {
			setState(renderer, "PLAYING");
		}
	}

	public void Pause() {
		if (renderer != null) {
			setState(renderer, "PAUSED_PLAYBACK");
		}
	}

	public void Stop() {
		if (renderer != null) {
			setState(renderer, "STOPPED");
		}
	}

	public void Seek(long position) {
		if (renderer != null) {
			seek(renderer, position);
		}
	}

	public void SetVolume(long volume) {
		if (renderer != null) {
			setVolume(renderer, volume);
		}
	}

	public void SetMute(boolean mute) {
		if (renderer != null) {
			setMute(renderer, mute);
		}
	}

	public void SetTotalTime(long total) {
		if (renderer != null) {
			renderer.total = total;
		}
	}

	// DMC: commands to a renderer

	public void SetURI(String uuid, String uri) {
		Device r = find(uuid, 1);
		if (r == null) {
			post(this, c -> c.OnSetUrl(uuid, -1));
			return;
		}
		String title = uri.substring(uri.lastIndexOf('/') + 1);
		String ip = InetAddress.getLoopbackAddress().getHostAddress();
		events.execute(() -> {
			int error = hosts.contains(r.host) ? r.host.cb.OnSetURI(uri, title, ip, 0) : -1;
			if (error == 0) {
				r.uri = uri;
				setState(r, "STOPPED");
				for (DLNASdk h : hosts) {
					if (h.dmc) {
						post(h, c -> c.OnPlayUrlChanged(uuid, uri));
					}
				}
			}
			post(this, c -> c.OnSetUrl(uuid, error));
		});
	}

	/** Runs a command on the renderer of the uuid on the stack's thread, in order with the set-URI before it. */
	private static void command(String uuid, java.util.function.Consumer<Device> run) {
		Device r = find(uuid, 1);
		if (r != null) {
			events.execute(() -> {
				if (hosts.contains(r.host)) {
					run.accept(r);
				}
			});
		}
	}

	public void Play(String uuid) {
		command(uuid, r -> {
			if (!"NO_MEDIA_PRESENT".equals(r.state)) {
				r.host.cb.OnPlay();
				setState(r, "PLAYING");
			}
		});
	}

	public void Pause(String uuid) {
		command(uuid, r -> {
			if ("PLAYING".equals(r.state)) {
				r.host.cb.OnPause();
				setState(r, "PAUSED_PLAYBACK");
			}
		});
	}

	public void Stop(String uuid) {
		command(uuid, r -> {
			if (!"NO_MEDIA_PRESENT".equals(r.state)) {
				r.host.cb.OnStop();
				setState(r, "STOPPED");
			}
		});
	}

	public void Seek(String uuid, long position) {
		command(uuid, r -> {
			r.host.cb.OnSeek(position);
			seek(r, position);
		});
	}

	public void SetVolume(String uuid, long volume) {
		command(uuid, r -> {
			r.host.cb.OnSetVolume(volume);
			setVolume(r, volume);
		});
	}

	public void SetMute(String uuid, boolean mute) {
		command(uuid, r -> {
			r.host.cb.OnSetMute(mute);
			setMute(r, mute);
		});
	}

	public long GetPosition(String uuid) {
		Device r = find(uuid, 1);
		return r != null ? r.position() : 0;
	}

	public long GetTotalTime(String uuid) {
		Device r = find(uuid, 1);
		return r != null ? r.total : 0;
	}

	public String GetTransportState(String uuid) {
		Device r = find(uuid, 1);
		return r != null ? r.state : "";
	}

	public long GetVolume(String uuid) {
		Device r = find(uuid, 1);
		return r != null ? r.volume : 0;
	}

	public boolean GetMute(String uuid) {
		Device r = find(uuid, 1);
		return r != null && r.mute;
	}

	public String GetMediaUri(String uuid) {
		Device r = find(uuid, 1);
		return r != null ? r.uri : "";
	}

	/** The renderer takes any uri it is given over HTTP. */
	public String GetProtocols(String uuid) {
		return find(uuid, 1) != null ? "http-get:*:*:*" : "";
	}

	public String GetDeviceCaps(String uuid) {
		Device r = find(uuid, 1);
		String caps = r != null ? r.caps : "";
		post(this, c -> c.OnGetCaps(uuid, caps));
		return caps;
	}

	// DMS: shared paths, served over HTTP (a file's url path is its absolute path)

	private void containerChanged() {
		Device s = server;
		String update = String.valueOf(++updateId);
		for (DLNASdk h : hosts) {
			if (s != null && h.dmp) {
				post(h, c -> c.OnContainerChanged(s.uuid, "0", update));
			}
		}
	}

	public void AddVirtualPath(String path) {
		paths.add(new File(path).getAbsoluteFile());
		containerChanged();
	}

	public void RemoveVirtualFath(String path) {
		paths.remove(new File(path).getAbsoluteFile());
		containerChanged();
	}

	public String GetVirtualPathUrl(String path) {
		return GetServerFileUrl(path);
	}

	public String GetServerFileUrl(String path) {
		if (http == null) {
			return "";
		}
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort()
				+ new File(path).getAbsoluteFile().toURI().getRawPath();
	}

	public void StartHttpServer(int port) {
		if (http != null) {
			return;
		}
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10);
		} catch (IOException e) {
			return;
		}
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(URI.create("file://" + exchange.getRequestURI().getRawPath()));
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, file.length());
					OutputStream out = exchange.getResponseBody();
					Files.copy(file.toPath(), out);
					out.close();
				}
				exchange.close();
			}
		});
		http.start();
	}

	public void StopHttpServer() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	// DMP: browse a server; object "0" holds the virtual paths, any other object id is a file's path

	public boolean Browse(String uuid, String objectId, long index, long count, boolean enforce) {
		Device s = find(uuid, 2);
		if (s == null) {
			return false;
		}
		events.execute(() -> {
			File[] files = null;
			String parent = objectId;
			if ("0".equals(objectId)) {
				files = s.host.paths.toArray(new File[0]);
			} else if (s.host.shares(new File(objectId))) {
				files = new File(objectId).listFiles();
			}
			if (files == null) {
				post(this, c -> c.OnBrowse(false, uuid, objectId, index, count, new DLNASdkDMSItemInfo[0]));
				return;
			}
			Arrays.sort(files);
			int from = (int) Math.min(index, files.length);
			int to = count > 0 ? (int) Math.min(index + count, files.length) : files.length;
			DLNASdkDMSItemInfo[] items = new DLNASdkDMSItemInfo[to - from];
			for (int i = from; i < to; i++) {
				DLNASdkDMSItemInfo item = new DLNASdkDMSItemInfo();
				item.objectId = files[i].getAbsolutePath();
				item.parentObjectId = parent;
				item.titleName = files[i].getName();
				item.isDirectory = files[i].isDirectory();
				item.fileSize = files[i].isDirectory() ? 0 : files[i].length();
				item.downloadUrl = files[i].isDirectory() ? null : s.host.GetServerFileUrl(files[i].getPath());
				items[i - from] = item;
			}
			post(this, c -> c.OnBrowse(true, uuid, objectId, index, count, items));
		});
		return true;
	}

	private boolean shares(File file) {
		for (File f = file.getAbsoluteFile(); f != null; f = f.getParentFile()) {
			if (paths.contains(f)) {
				return file.isDirectory();
			}
		}
		return false;
	}

	// DMT: connect to a shaker, send it files

	public void Connect(String uuid) {
		Device t = find(uuid, 3);
		Device me = shaker;
		events.execute(() -> {
			boolean accepted = t != null && me != null && hosts.contains(t.host) && t.host.cb.OnConnect(me.uuid, me.name);
			if (accepted) {
				synchronized (connected) {
					connected.add(uuid);
				}
			}
			post(this, c -> c.OnConnectCallback(uuid, accepted ? 0 : -1));
		});
	}

	public void DisConnect(String uuid) {
		Device t = find(uuid, 3);
		boolean was;
		synchronized (connected) {
			was = connected.remove(uuid);
		}
		if (was && t != null && shaker != null) {
			String me = shaker.uuid;
			post(t.host, c -> c.OnDisConnect(me));
		}
		post(this, c -> c.OnDisConnectCallback(uuid, was));
	}

	public void AddTransportFile(String uuid, String id, String path, String name, String thumb, boolean isPath) {
		Device t = find(uuid, 3);
		boolean ok;
		synchronized (connected) {
			ok = t != null && shaker != null && connected.contains(uuid);
		}
		if (!ok) {
			post(this, c -> c.OnAddTransportFileCallback(uuid, id, -1));
			return;
		}
		Transfer tr = new Transfer();
		tr.copy = new File(t.host.saveDir, name != null && name.length() > 0 ? name : new File(path).getName());
		tr.info.TransportState = 1;
		transfers.put(id, tr);
		String me = shaker.uuid;
		post(t.host, c -> c.OnAddTransportFile(me, id, tr.copy.getPath(), name, thumb));
		new Thread(() -> {
			long start = System.currentTimeMillis(), done = 0;
			boolean ok2 = true;
			try (InputStream in = isPath ? new FileInputStream(path) : new URL(path).openStream();
					OutputStream out = new FileOutputStream(tr.copy)) {
				tr.info.TransportTotalSize = String.valueOf(isPath ? new File(path).length() : 0);
				byte[] buf = new byte[64 * 1024];
				for (int n; !tr.removed && (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					done += n;
					tr.info.TransportReceiveSize = String.valueOf(done);
					tr.info.TransportSpeed = String.valueOf(done * 1000 / Math.max(1, System.currentTimeMillis() - start));
				}
			} catch (IOException e) {
				ok2 = false;
			}
			tr.info.TransportState = ok2 ? 2 : 3;
			if (!isPath) {
				tr.info.TransportTotalSize = String.valueOf(done);
			}
			int error = ok2 ? 0 : -1;
			post(this, c -> c.OnAddTransportFileCallback(uuid, id, error));
		}, "dlna-transport-" + id).start();
	}

	public void RemoveTransportFile(String uuid, String id) {
		Transfer tr = transfers.remove(id);
		Device t = find(uuid, 3);
		if (tr != null) {
			tr.removed = true;
			tr.copy.delete();
			if (t != null && shaker != null) {
				String me = shaker.uuid;
				post(t.host, c -> c.OnRemoveTransportFile(me, id));
			}
		}
		post(this, c -> c.OnRemoveTransportFileCallback(uuid, id, tr != null));
	}

	public DLNASdkMTFileInfo GetTransportFileInfo(String uuid, String id) {
		Transfer tr = transfers.get(id);
		return tr != null ? tr.info : null;
	}

	/** The receiving side's own report of a transfer, read back by the sender's GetTransportFileInfo. */
	public void UpdateTransportInfo(String id, DLNASdkMTFileInfo info) {
		Transfer tr = transfers.get(id);
		if (tr != null) {
			tr.info.TransportState = info.TransportState;
			tr.info.TransportSpeed = info.TransportSpeed;
			tr.info.TransportTotalSize = info.TransportTotalSize;
			tr.info.TransportReceiveSize = info.TransportReceiveSize;
		}
	}
}
