package main.walksy.lib.core.gui.widget.options;

import java.util.List;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.config.internal.PopoverDemo;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.options.types.KeybindOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.PopoverDemoOptionWidget;

/**
 * Builds the rows of option groups into a scroll panel: a row per option whose value has a row type, keyed
 * by the option so rows survive a rebuild. Options with no row type are left out.
 */
public final class OptionWidgetFactory {
    private static final int ROW_GAP = 4;

    private OptionWidgetFactory() {
    }

    /** Fills the panel; when no option has a row, it gets the widget {@code empty} makes. */
    @SuppressWarnings("unchecked")
    public static void populateGroups(ScrollPanel scroll, List<OptionGroup> groups, RowContext ctx,
                                      ScrollPanel.ChildFactory<?> empty) {
        int height = OptionRowWidget.preferredHeight();
        int rows = 0;
        for (OptionGroup group : groups) {
            for (Option<?> option : group.getOptions()) {
                if (option.getValue() instanceof WLKeyMapping) {
                    scroll.addChild(ROW_GAP, option, (x, y, w) ->
                            new KeybindOptionWidget((Option<WLKeyMapping>) option, ctx, x, y, w, height));
                } else if (option.getValue() instanceof PopoverDemo) {
                    scroll.addChild(ROW_GAP, option, (x, y, w) ->
                            new PopoverDemoOptionWidget((Option<PopoverDemo>) option, ctx, x, y, w, height));
                } else {
                    continue;
                }
                rows++;
            }
        }
        if (rows == 0) scroll.addChild(0, empty);
    }
}
