/*
 * Drives the online login, score upload and ranking screens as a state machine, stepped by
 * update() and drawn by render() onto the canvas's Graphics. Requests are built as
 * DataOutputStream payloads and posted by a background thread (run), which stores the reply and
 * sets connState. While in SCR_WAIT, pollServer watches connState and, once the reply is ready,
 * hands it to the login or ranking handler chosen by command. Transitions are queued in nextState
 * and applied at the start of the next update, which also clears the pressed key. Dialogs carry
 * two soft-key targets that become the next state.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NetworkGameScreen implements Runnable {

	private FightCanvas canvas;
	private static Graphics graphics;
	/**
	 * Animation phase for the waiting dots, cycled through 0..9 by pollServer.
	 */
	private int frame; 
	/**
	 * Read by the FightGame loop: when active is false the loop drops this screen, and when
	 * finished is true it exits the app.
	 */
	public boolean active;	
	public boolean finished;	
	/**
	 * Counts title-screen updates and is never reset, so the title delay happens once.
	 */
	private int waitTicks;

	/**
	 * Code of the last request sent (1001 login, 1004 ranking); pollServer uses it to pick the
	 * reply handler.
	 */
	private int command;
	private byte[] requestData;
	private byte[] responseData;

	private static int width;
	private static int height;
	/**
	 * Zero or negative vertical shift of dialog content, changed in 14-pixel steps.
	 */
	private int scrollOffset;
	private int state;
	/**
	 * 0 means no pending transition; any positive value is applied by the next update.
	 */
	private int nextState;
	private InputForm loginForm;

	public String password = "";
	public String userName = "";

	
	private boolean busy;

	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Written into every request right after the command code.
	 */
	private static int clientId = 21003;
	
	private String[] rankNames;
	private int[] rankScores;
	private int category;
	private int points;
	private int seconds;
	/**
	 * Taken from the game.server system property when it is set, otherwise a built-in default.
	 */
	private String serverUrl=System.getProperty("game.server", "http://203.0.113.10:81/");

	/**
	 * Sprite sheet; each draw helper clips to a small window and offsets the image so that only
	 * one region of it shows.
	 */
	private Image logo;
	private Image image;

	private Vector lines;
	private String title;
	private String leftLabel;
	private String rightLabel;
	private String errorText;

	// States

	static final int SCR_TITLE = 1;

	private static final int SCR_WAIT = 3;
	private static final int SCR_DIALOG = 4;

	/**
	 * OP_ values share one number space with the SCR_ values: update treats them as states that
	 * act once.
	 */
	private static final int OP_EXIT = 8;

	private static final int SCR_SUBMITRANKS = 51;
	private static final int SCR_RANKINGS = 52;

	// Button actions

	private static final int OP_DLG_BACK = 6;
	private static final int OP_DLG_START = 7;

	private static final int OP_LOGIN_FORM = 11;

	private static final int OP_DLG_CONNECT_PRIMARY = 13;

	// Key codes

	private static final int KEY_UP = -1;
	private static final int KEY_DOWN = -2;
	private static final int KEY_SOFT_LEFT = -6;
	private static final int KEY_SOFT_RIGHT = -7;

	// Connection states

	private static final int NS_STARTING = 0;
	private static final int NS_WORKING = 1;
	private static final int NS_ERROR = 2;
	private static final int NS_OK = 3;

	/**
	 * Written by the request thread and read by pollServer; NS_STARTING and NS_WORKING both mean
	 * the reply is not ready yet.
	 */
	private int connState = NS_STARTING;
	private HttpConnection connection;

	public NetworkGameScreen(FightCanvas canvas) {
		state = 0;
		nextState = 0;
		active = false;
		finished = false;
		waitTicks = 0;
		command = 0;
		busy = false;
		frame = 0;		
		scrollOffset = 0;
		this.canvas = canvas;
		// The layout assumes a fixed 128x128 area, whatever the size of the canvas.
		width=128;
		height=128;
		try {
			// If loading fails, logo stays null.
			logo = Image.createImage("/pplogo.png");
		} catch (Exception ex) {
		}
	}

	//快速填充，从stream读length个字节到data 数组内
	private static void  readFully(InputStream in, byte[] data, int offset, int length) {
		// Loops because a single read may return fewer bytes than asked for; it stops at length
		// bytes or at end of stream, and after an early end or an exception the rest of a new
		// array stays zero.
		int totalRead = 0;
		int read = 0;
		try {
			while ((read=in.read(data, offset + totalRead, length - totalRead)) != -1) {
				totalRead += read;
				if (totalRead >= length) {
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 用户名验证
	private static String validateUserName(String userName) {
		// Returns null when the name is valid, otherwise the message to show. Blank names fail,
		// and so does any character outside ASCII letters and digits; for example "ab_1" fails at
		// '_'.
		if (userName == null) return "没有输入用户名！";
		if ("".equals(userName.trim())) return "没有输入用户名！";
		for (int i = userName.length() - 1; i >= 0; i--) {
			char c = userName.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') ||
					(c >= '0' && c <= '9')) continue;
			return "用户名必须是由字母和数字组成！";
		}
		return null;
	}

	// 口令验证
	private static String validatePassword(String passwordString) {
		// Accepts only printable ASCII from '!' to '~', so spaces and non-ASCII characters fail; a
		// null result means the password is valid.
		if (passwordString == null) return "密码没有输入！";
		if ("".equals(passwordString.trim())) return "密码没有输入！";
		for (int i = passwordString.length() - 1; i >= 0; i--) {
			char c = passwordString.charAt(i);
			if (c >= '!' && c <= '~') continue;
			return "密码必须是由有效英文字符组成！";
		}
		return null;
	}

	// 验证
	private String validateLogin() {
		// Both checks always run, so when both fail the two messages are shown joined together.
		String nameMsg = validateUserName(userName);
		String passwordMsg = validatePassword(password);
		if (nameMsg!=null && passwordMsg!=null)
			return nameMsg+passwordMsg;
		else if (nameMsg!=null) return nameMsg;
		else if (passwordMsg!=null) return passwordMsg;
		return null;
	}

	// 打开 HTTP POST 连接
	private void openConnection(String url) throws IOException, ConnectionNotFoundException {
		// Opens the connection into the field that run() then writes to and reads from.
		connection = (HttpConnection)Connector.open(url);
		connection.setRequestProperty("User-Agent", System.getProperty("microedition.profiles"));
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestMethod(HttpConnection.POST);
	}

	/**
	 * Body layout: short command 1001, int clientId, UTF name, UTF password, int 0. nextState is
	 * set first so the screen moves to waiting.
	 */
	private void sendLoginRequest() {
		try {
			nextState = SCR_WAIT;
			command = 1001;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream pout = new DataOutputStream(bo);
			pout.writeShort(command);
			pout.writeInt(clientId);
			pout.writeUTF(userName);
			pout.writeUTF(password);
			pout.writeInt(0);
			pout.close();
			bo.close();
			sendRequest(bo.toByteArray());
		} catch (Exception ex) {
		}
	}

	/**
	 * Stores the dialog content and queues SCR_DIALOG. Blank labels become null so that drawDialog
	 * skips them, and a target of 0 disables that soft key in handleScroll.
	 */
	private void showDialog(Image image, String title, String msg, String leftLabel, String rightLabel, int opLeft, int opRight) {
		scrollOffset = 0;
		this.title = title;
		lines = wrapLines(msg);
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
		this.leftTarget = opLeft;
		this.rightTarget = opRight;
		this.image = image;
		if (this.leftLabel != null && "".equals(this.leftLabel.trim())) {
			this.leftLabel = null;
		}
		if (this.rightLabel != null && "".equals(this.rightLabel.trim())) {
			this.rightLabel = null;
		}
		nextState = SCR_DIALOG;
	}

	//绘制对话框
	private void drawDialog() {
		// Content is clipped to a 103x80 box starting at y=27 and shifted by scrollOffset; text
		// lines are 14 pixels apart, below the image if there is one.
		drawSmallBanner(32, 2);
		graphics.setClip(0, 0, width, height);
		graphics.setColor(0x89b4d5);
		graphics.drawRect(12, 11, 104, 96);
		graphics.setColor(0xd9d9d9);
		graphics.fillRect(13, 12, 103, 95);
		graphics.setColor(0x2f2f2f);
		if (leftLabel != null) graphics.drawString(leftLabel, 2, 116, 0); 
		if (rightLabel != null) graphics.drawString(rightLabel, width - 2, 116, Graphics.RIGHT | Graphics.TOP);
		graphics.drawString(title, width >> 1, 14, Graphics.HCENTER | Graphics.TOP);
		graphics.setClip(13, 27, 103, 80);
		int y = 30 + scrollOffset;
		if (image != null) {
			graphics.drawImage(image, width >> 1, 29 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			y += image.getHeight();
		}
		for (int i = 0; i < lines.size(); ++i) {
			graphics.drawString((String)lines.elementAt(i), 16, y + i * 14, 0); 
		}
	}

	//滚动与软键处理
	private void handleScroll() {
		// For example, 10 lines with no image give a contentHeight of 143, so scrolling down is
		// allowed while -scrollOffset < 63, and it stops at -70 after five steps.
		int contentHeight = (lines.size() * 14 + 3);
		if (image != null) contentHeight += image.getHeight();
		// At most one action is taken per update, checked in this order.
		if (getNavKey() == KEY_UP && scrollOffset < 0 ) {
			scrollOffset += 14;
		} else if (getNavKey() == KEY_DOWN && -scrollOffset < (contentHeight - 80)) {
			scrollOffset -= 14;
		} else if (getSoftKey() == KEY_SOFT_LEFT && leftTarget > 0) {
			nextState = leftTarget;
		} else if (getSoftKey() == KEY_SOFT_RIGHT && rightTarget > 0) {
			nextState = rightTarget;
		}
		refresh();
	}
	
	//显示点点
	private static void drawDot(int x, int y, int phase) {
		// phase picks one of five ring styles; values outside 0..4 draw nothing, which drawWaiting
		// relies on to hide dots.
		switch (phase) {
			case 0: 
				graphics.setColor(0xff6000);
				graphics.drawRect(x - 3, y - 3, 7, 7);
				graphics.drawRect(x - 2, y - 2, 5, 5);
				break;
			case 1:
				graphics.setColor(0xff6000);
				graphics.drawRect(x - 3, y - 3, 7, 7);
				graphics.setColor(0xffd270);
				graphics.drawRect(x - 2, y - 2, 5, 5);
				break;
			case 2:
				graphics.setColor(0xffd270);
				graphics.drawRect(x - 3, y - 3, 7, 7);
				graphics.setColor(0xff6000);
				graphics.drawRect(x - 2, y - 2, 5, 5);
				break;
			case 3:
				graphics.setColor(0xffd270);
				graphics.drawRect(x - 2, y - 2, 5, 5);
				break;
			case 4: 
				graphics.setColor(0xffd270);
				graphics.drawRect(x - 1, y - 1, 3, 3);
				break;
		}
	}

	//显示logo
	private void	 drawTitleBar(int x, int y) {
		// Clips to a 69x7 window and shifts the sheet so that its region at (37,39) lands on
		// (x,y).
		graphics.setClip(x, y, 69, 7);
		graphics.drawImage(logo, x - 37, y - 39, 0);
	}
	
	private void	 drawSmallBanner(int x, int y) {
		graphics.setClip(x, y, 68, 7);
		graphics.drawImage(logo, x - 38, y - 28, 0);
	}
	
	private void drawCharacter(int x, int y) {
		graphics.setClip(x, y, 37, 46);
		graphics.drawImage(logo, x, y, 0);
	}
	
	private void drawBadge(int x, int y) {
		graphics.setClip(x, y, 66, 16);
		graphics.drawImage(logo, x - 37, y - 7, 0);
	}

	// 显示内容
	private final void drawTitle() {
		drawCharacter(8, 35);
		drawBadge(44, 42);
		drawSmallBanner(45, 63);
		drawTitleBar(28, 117);
	}

	private final void updateTitle() {
		// Post-increment: the login form is queued on the 12th update, when the old value is 11.
		if (waitTicks++ > 10) {
			nextState = OP_LOGIN_FORM;
		}
		refresh();
	}

	// 输入验证
	private void showLoginForm() {
		// Runs on the update thread and yields in a loop until the form's commandAction sets
		// result; the canvas is then shown again.
		loginForm = new InputForm("输入登录信息", InputForm.INPUT_LOGIN);
		loginForm.setName(userName);
		loginForm.setPassword(password);
		FightGame.display.setCurrent(loginForm);
		while (loginForm.result == 0) {
			Thread.yield();
		}
		FightGame.display.setCurrent(canvas);
		// A negative result means cancel, which queues OP_EXIT.
		if (loginForm.result < 0) {
			nextState = OP_EXIT;
			return;
		}
		userName = loginForm.getName();
		password = loginForm.getPassword();
		String error;
		if ((error = validateLogin()) != null) {
			showDialog(null, "输入内容错误", error, "重新输入", "退出", OP_LOGIN_FORM, OP_EXIT);
		} else {
			sendLoginRequest();
		}
	}
	
	//当前按键码
	private int getNavKey() {
		return canvas.pressedKey;
	}

	/**
	 * Reads the same field as getNavKey.
	 */
	private int getSoftKey() {
		return canvas.pressedKey;
	}
	
	//设置按键码
	private void setKeyCode(int code) {
		canvas.pressedKey = code;
	}

	//刷新界面
	private void refresh() {
		canvas.refresh();
	}
	
	//渲染液晶界面
	public final void render() {
		// Takes the Graphics from the canvas on every call, so it needs canvas.currentGraphics to
		// be set; states with no case here draw only the white background.
		graphics = canvas.currentGraphics;
		
		graphics.setColor(0xffffff);
		graphics.setClip(0, 0, width, height);
		graphics.fillRect(0, 0, width, height);
		switch (state) {
		case SCR_TITLE:
			drawTitle();
			break;
		case SCR_WAIT:
			drawWaiting();
			break;
		case SCR_DIALOG:
			drawDialog();
			break;
		case SCR_RANKINGS:
			drawRankings();
			break;
		}
	}

	//状态更新
	public final void update() {
		// The queued state is applied before dispatch, so its handler runs in this same update;
		// clearing the key keeps the key that caused the change from acting on the new state.
		if (nextState > 0) {
			setState(nextState);
			nextState = 0;
			setKeyCode(0);
		}
		switch (state) {
		case SCR_TITLE:
			updateTitle();
			break;
		case SCR_WAIT:
			pollServer();
			break;
		case SCR_DIALOG:
			handleScroll();
			break;
		// Both of these clear active, which makes the FightGame loop drop this screen.
		case OP_DLG_BACK:
			active = false;
			break;
		case OP_DLG_START:
			active = false;
			break;
		case OP_EXIT:
			active = false;
			finished = true;
			break;
		case OP_LOGIN_FORM:
			showLoginForm();
			break;
		case OP_DLG_CONNECT_PRIMARY:
			sendLoginRequest();
			break;
		case SCR_SUBMITRANKS:
			sendRankRequest();
			break;
		case SCR_RANKINGS:
			updateRankings();
			break;
		}
	}

	/**
	 * Body layout: short command 1004, int clientId, UTF name, UTF password, byte category, int
	 * points, int seconds.
	 */
	private void sendRankRequest() {
		try {
			command = 1004;
			nextState = SCR_WAIT;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream pout = new DataOutputStream(bo);
			pout.writeShort(command);
			pout.writeInt(clientId);
			pout.writeUTF(userName);
			pout.writeUTF(password);
			pout.writeByte(category);
			pout.writeInt(points);
			pout.writeInt(seconds);
			pout.close();
			bo.close();
			sendRequest(bo.toByteArray());
		} catch (Exception ex) {
		}
	}

	/**
	 * Sends the fixed values category 7 and points -1 through the same request and reply path as a
	 * score upload.
	 */
	public final void requestRankings() {
		active = true;
		finished = false;
		category = 7;
		points = -1;
		seconds = 0;
		sendRankRequest();
	}

	/**
	 * Expected reply: short 1004, then a byte count. A count below 1 is followed by a UTF error
	 * message; otherwise count pairs of a UTF name and an int score follow. Any read error falls
	 * into the catch, which shows the exception text.
	 */
	private void handleRankResponse() {
		try {
			if (connState == NS_ERROR) {
				showDialog(null, "网络连接错误", errorText, null, "返回", 0, OP_DLG_BACK);
			} else {
				ByteArrayInputStream bi = new ByteArrayInputStream(responseData);
				DataInputStream pin = new DataInputStream(bi);
				short replyCommand =pin.readShort();
				if (replyCommand != 1004) {
					showDialog(null, "未知错误", "服务器返回指令错误！", null, "返回", 0, OP_DLG_BACK);
				} else {
					byte result = pin.readByte();
					if (result < 1) {
						showDialog(null, "失败", pin.readUTF(), null, "返回", 0, OP_DLG_BACK);
					} else {
						// Sized from a signed byte, so at most 127 entries.
						rankNames = new String[result];
						rankScores = new int[result];
						for (int i = 0; i < result; ++i) {
							rankNames[i] = pin.readUTF();
							rankScores[i] = pin.readInt();
						}
						nextState = SCR_RANKINGS;
					}
				}
				pin.close();
				bi.close();
			}
		} catch (Exception ex) {
			showDialog(null, "未知错误", "服务器返回数据不完整或者格式错误！" + ex.toString(), null, "返回", 0, OP_DLG_BACK);
		}
	}

	private void drawRankings() {
		drawSmallBanner(32, 4);
		graphics.setClip(0, 0, width, height);
		graphics.setColor(0x2f2f2f);
		graphics.drawString("返回", width - 2, 116, Graphics.RIGHT | Graphics.TOP);
		int y = 18;
		// Always draws seven 14-pixel rows from y=18 in alternating colours; rows past the
		// received entries show 0, extra entries are not shown, and the player's own name is drawn
		// in red.
		for (int i = 0; i < 7; ++i) {
			graphics.setColor(0xbff528);
			if ((i & 1) == 0) graphics.setColor(0xe7fbaf);
			graphics.fillRect(0, y + i * 14, width, 14);
			graphics.setColor(0x000000);
			graphics.drawString(String.valueOf(i + 1), 2, y + i * 14 + 1, 0);
			if (i < rankNames.length) {
				graphics.setColor(userName.equals(rankNames[i])? 0xff0000: 0x000000);
				graphics.drawString(rankNames[i], 15, y + i * 14 + 1, 0);
				graphics.drawString(String.valueOf(rankScores[i]), 124, y + i * 14 + 1, Graphics.RIGHT | Graphics.TOP);
			} else {
				graphics.drawString("0", 124, y + i * 14 + 2, Graphics.RIGHT | Graphics.TOP);
			}
		}
	}

	// 状态切换
	private void setState(int state) {
		// Also asks for garbage collection on every state change.
		this.state = state;
		System.gc();
	}

	/**
	 * Successful reply: short command, byte result of 1 or more, a UTF string that is skipped, a
	 * UTF title, a short image length with that many image bytes, then a UTF message. On success
	 * the credentials are copied to the canvas.
	 */
	private void handleLoginResponse() {
		try {
			if (connState == NS_ERROR) {
				showDialog(null, "网络连接错误", errorText, "重新连接", "退出", OP_DLG_CONNECT_PRIMARY, OP_EXIT);
			} else {
				ByteArrayInputStream bi = new ByteArrayInputStream(responseData);
				DataInputStream pin = new DataInputStream(bi);
				short replyCommand =pin.readShort();
				System.out.println("result length = "+responseData.length);
				System.out.println("Result Command = "+replyCommand);
				if (replyCommand != command) {
					showDialog(null, "未知错误", "返回指令错误", null, "退出", 0, OP_EXIT);
				} else {
					byte result = pin.readByte();
					// A result below 1 is followed by a UTF reason, and the dialog offers the
					// login form again.
					if (result < 1) {
						showDialog(null, "登录失败", pin.readUTF(), "重新输入", "退出", OP_LOGIN_FORM, OP_EXIT);
					} else {
						pin.readUTF(); 
						String title = pin.readUTF();

						byte[] bs = new byte[pin.readShort()];
						pin.read(bs);
						Image image = Image.createImage(bs, 0, bs.length);

						String msg = pin.readUTF();
						canvas.userName = userName;
						canvas.password = password;
						showDialog(image, title, msg, "开始游戏", "退出", OP_DLG_START, OP_EXIT);
					}
				}
				pin.close();
				bi.close();
			}
		} catch (Exception ex) {
			showDialog(null, "未知错误", "服务器返回数据不完整或者格式错误！", "重新登录", "退出", OP_LOGIN_FORM, OP_EXIT);
		}
	}

	//排行榜界面：右软键返回
	private void updateRankings() {
		// The right soft key queues OP_DLG_START, which deactivates this screen.
		if (getSoftKey() == KEY_SOFT_RIGHT) {
			nextState = OP_DLG_START;
		}
		refresh();
	}

	//等待网络应答并处理结果
	private void pollServer() {
		// busy keeps a nested call from handling the same reply while one is in progress.
		if (busy) return;
		busy = true;
		// frame counts 0..9 and then wraps back to 0.
		if (frame > 8) {
			frame = 0;
		} else {
			++frame;
		}
		// Once the reply is ready, every handler path queues a new state, so the next update
		// leaves SCR_WAIT.
		if (!isRequestPending()) {
			switch (command) {
			case 1001:
				handleLoginResponse();
				break;
			case 1004:
				handleRankResponse();
				break;
			}
		}
		refresh();
		busy = false;
	}

	private void drawWaiting() {
		// Dot i uses phase frame - i, so the lit pattern moves right along the five dots; at frame
		// 2, for example, dots 0..2 show phases 2, 1 and 0, and dots 3 and 4 stay blank.
		for (int i = 0; i < 5; ++i) {
			drawDot(40 + i * 12, 89, frame - i);
		}
		drawCharacter(46, 35);
		graphics.setClip(0, 0, 128, 128);
		graphics.setColor(0x000000);
		graphics.drawString("wap.portal.example", 64, 95, Graphics.HCENTER | Graphics.TOP);
	}

	//当连接状态为0或者1，则请求处理中，否则依据命令处理应答
	private boolean isRequestPending() {
		// Also true before the thread has started, because sendRequest resets connState to
		// NS_STARTING.
		if (connState <= NS_WORKING ) return true;
		else {
			return false;
		}
	}

	//准备好发送请求参数
	private void sendRequest(byte[] requestData) {
		// Clearing connState and responseData before the thread starts keeps pollServer from
		// reading the previous reply; each call starts a new thread.
		connState = NS_STARTING;
		responseData = null;
		this.requestData = requestData;
		new Thread(this).start();
	}

	/**
	 * Wire format: a short body length, then the body. The reply is a short length followed by
	 * that many bytes. A reply whose first byte is '<' is treated as an error instead of data.
	 */
	public final void run() {
		try {
			connState = NS_WORKING;
			openConnection(serverUrl);
			DataOutputStream pout = connection.openDataOutputStream();
			pout.writeShort(requestData.length);
			pout.write(requestData);
			pout.close();

			DataInputStream pin = connection.openDataInputStream();
			short length = pin.readShort();
			responseData = new byte[length];
			readFully(pin, responseData, 0, length);
			pin.close();
			connection.close();

			if (responseData[0] == '<') {
				errorText = "服务器上没有没有找到服务或者异常！";
				connState = NS_ERROR;
			} else {
				connState = NS_OK;
			}
		} catch(ConnectionNotFoundException ex) {
			errorText = "没有发现服务器！";
			connState = NS_ERROR;
		}catch(IOException ex) {
			errorText = ex.toString();
			connState = NS_ERROR;
		}
	}

	/**
	 * Queues the given screen and marks this screen active again so the game loop updates it.
	 */
	public final void showScreen(int screen) {
		active = true;
		finished = false;
		nextState = screen;
	}

	/**
	 * Stores the score and asks for confirmation first: OK leads to SCR_SUBMITRANKS, which sends
	 * it, and cancel leads to OP_DLG_BACK.
	 */
	public final void requestUpload(int category, int points, int seconds) {
		active = true;
		finished = false;
		this.category = category;
		this.points = points;
		this.seconds = seconds;
		showDialog(null, "", "要上传游戏积分吗？", "确定", "取消", SCR_SUBMITRANKS, OP_DLG_BACK);
	}

	/**
	 * Builds each line one character at a time and cuts once the text from start through i is
	 * wider than 87 pixels, keeping the character that crossed the limit on that line; the last
	 * character always ends the final line. An empty string gives no lines.
	 */
	private static Vector wrapLines(String text) {
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length()) {
			for (int i = start; i < text.length(); ++i) {
				if (font.substringWidth(text, start, i - start + 1) > 87 || i == text.length() - 1) {
					lines.addElement(text.substring(start, i + 1));
					start = i + 1;
					break;
				}
			}
		}
		return lines;
	}

	/**
	 * States queued by the left and right soft keys in a dialog; 0 disables that key.
	 */
	private int leftTarget;
	private int rightTarget;

}
