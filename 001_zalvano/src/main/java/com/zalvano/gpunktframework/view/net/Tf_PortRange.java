/*
 * Provides a 20-column text field whose input is validated by a PortRange_Document, supplied
 * through the getInitialDocument hook.
 */
package com.zalvano.gpunktframework.view.net;

import com.zalvano.gpunktframework.view.Tf_Validated_Abstract;
import com.zalvano.gpunktframework.view.net.text.PortRange_Document;
import com.zalvano.view.text.ValidatedDocument;

public class Tf_PortRange extends  Tf_Validated_Abstract{

			private static final long serialVersionUID = 1L;
			/**
			 * Read by init only once, right after superclass construction, to set the field width.
			 */
			protected int columns = 20;

			public Tf_PortRange() {
				super();
				init();
			}
			protected ValidatedDocument getInitialDocument(){
				return new PortRange_Document();
			}
			
			private void init() {
				setColumns(columns);
			}


}
