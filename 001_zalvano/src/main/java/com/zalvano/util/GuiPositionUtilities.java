package com.zalvano.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Places frames and dialogs on the screen.
 */
public class GuiPositionUtilities {

	public static void centerFrameOnScreen(JFrame frame) {
		Toolbox.locateComponentInTheRelativeMiddle(frame);
	}

	public static void centerDialogInParent(JDialog dialog) {
		positionWindowRelativeToParent(dialog, 0.5d, 0.5d);
	}

	/**
	 * Places the dialog at the given fractions of the free room inside its owner: 0.5, 0.5 centres
	 * it. Without a visible owner the screen is taken instead.
	 */
	public static void positionWindowRelativeToParent(JDialog dialog, double horizontalPercent, double verticalPercent) {
		Window owner = dialog.getOwner();
		Point origin = new Point(0, 0);
		Dimension room = Toolkit.getDefaultToolkit().getScreenSize();
		if (owner != null && owner.isShowing()) {
			origin = owner.getLocationOnScreen();
			room = owner.getSize();
		}
		int x = origin.x + (int) Math.round((room.width - dialog.getWidth()) * horizontalPercent);
		int y = origin.y + (int) Math.round((room.height - dialog.getHeight()) * verticalPercent);
		dialog.setLocation(Math.max(x, 0), Math.max(y, 0));
	}
}
