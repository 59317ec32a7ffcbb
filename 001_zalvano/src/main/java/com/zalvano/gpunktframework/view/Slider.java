/*
 * A JSlider that follows Boolean enable events and returns to its minimum on reset.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.event.Event;
import com.zalvano.gpunktframework.interfaces.EnableChangeListener;
import com.zalvano.gpunktframework.interfaces.Resetable;

import javax.swing.JSlider;

/**
 * Ein Slider, der auf Enable-Events reagiert und beim Zurücksetzen
 * auf sein Minimum gestellt wird.
 */
public class Slider extends JSlider implements EnableChangeListener, Resetable {

	private static final long serialVersionUID = 1L;

	public Slider(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
	}

	@Override
	public void enableChanged(Event evt) {
		// Events whose payload is not a Boolean leave the enabled state unchanged.
		if (evt.getObject() instanceof Boolean) {
			setEnabled((Boolean) evt.getObject());
		}

	}

	@Override
	public void reset() {
		// Goes to the minimum, not the start value, so a slider built with value 50 on 0..100
		// resets to 0.
		setValue(this.getMinimum());
	}

}
