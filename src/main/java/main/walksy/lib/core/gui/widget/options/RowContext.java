package main.walksy.lib.core.gui.widget.options;

import java.util.function.Consumer;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;

/**
 * What an option row gets from the screen showing it: where its popovers open, how they close, and the glass
 * layer of its cards.
 */
public record RowContext(Consumer<Option<?>> onChange, Open open, Open openCentered, OpenAt openAt,
                         Runnable close, int cardLayer) {
    /** Opens a popover anchored on a control. */
    @FunctionalInterface
    public interface Open {
        void accept(LiquidRect anchor, PopoverHost.PopoverContent content);
    }

    /** Opens a popover anchored on a control, with its panel's top-left at (x, y). */
    @FunctionalInterface
    public interface OpenAt {
        void accept(LiquidRect anchor, float x, float y, PopoverHost.PopoverContent content);
    }
}
