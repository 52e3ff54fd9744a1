package app.styles;

import com.valvilia.choochoocoloringbookpages.AppBaseAc;

/**
 * Base of the colouring screen.
 */
public class BaseDrawingAc extends AppBaseAc {
}
