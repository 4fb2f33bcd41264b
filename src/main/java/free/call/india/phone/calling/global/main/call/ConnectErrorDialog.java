/*
 * Declares a BaseDialog subtype whose only constructor is protected and takes no arguments.
 */
package free.call.india.phone.calling.global.main.call;

import dialog.BaseDialog;

public class ConnectErrorDialog extends BaseDialog {
    protected ConnectErrorDialog() {
        super(null, 0);
    }
}
