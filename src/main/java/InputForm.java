/*
 * Form that asks for either name and password (login and register types) or a friend's phone
 * number and a note (recommend type), with an OK command and a back command. The form is its own
 * listener: commandAction stores the choice in result, which callers poll and then read through
 * the getters.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class InputForm extends Form implements CommandListener {
    private TextField nameField;
    private TextField passwordField;
    private TextField phoneField;
    private TextField noteField;
    /**
     * Stays 0 until a command is pressed, then becomes 1 for OK or -1 for cancel; callers wait on
     * the change from 0.
     */
    public int result=0;
    private int okResult = 1;
    private int cancelResult = -1;

	public InputForm(String title, int type) {
        super(title);
        nameField = new TextField("名称", "", 10, TextField.ANY);
        passwordField = new TextField("密码", "", 10, TextField.ANY);
        phoneField = new TextField("好友电话号码", "", 11, TextField.PHONENUMBER);
        noteField = new TextField("推荐注释", "", 10, TextField.ANY);
        // A type other than the three constants appends no fields, leaving only the two commands.
        switch (type) {
          case INPUT_LOGIN:
          case INPUT_REGISTER:
            this.append(nameField);
            this.append(passwordField);
            break;
          case INPUT_RECOMMAND:
            this.append(phoneField);
            this.append(noteField);
            break;
        }
        this.addCommand(new Command("确定", Command.OK, 0));
        this.addCommand(new Command("返回", Command.EXIT, 0));
        this.setCommandListener(this);
	}

    public final void commandAction(Command c, Displayable d) {
      // Any command whose type is not OK, including the back command, counts as cancel.
      result = (c.getCommandType()==Command.OK)?okResult:cancelResult;
    }

    public final String getPassword() {
      return passwordField.getString();
    }

	public final String getName() {
      return nameField.getString();
    }

    public final void setPassword(String password) {
      passwordField.setString(password);
    }

    public final void setName(String name) {
      nameField.setString(name);

    }

    final static int INPUT_LOGIN = 0;
    final static int INPUT_REGISTER = 1;
    final static int INPUT_RECOMMAND = 2;
}
