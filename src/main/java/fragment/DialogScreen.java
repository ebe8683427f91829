package fragment;

public class DialogScreen {
    public boolean showsDialog;
}
