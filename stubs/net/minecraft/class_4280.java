package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's single-selection list widget: entries of one height stacked from its top, a click
 * selects the entry under the pointer.
 */
public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_339 {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E selected;

    protected class_4280(int x, int y, int width, int height, int itemHeight) {
        super(x, y, width, height, class_2561.method_43470(""));
        this.itemHeight = itemHeight;
    }

    protected void method_25321(E entry) {
        // Nothing scrolls here: entries keep the place set when added, even if the list moves
        // later.
        entry.place(method_46426(), method_46427() + entries.size() * itemHeight, method_25368(), itemHeight);
        entries.add(entry);
    }

    /** The selected entry. */
    public class_4281<E> method_25334() {
        return selected;
    }

    public void method_25313(E entry) {
        this.selected = entry;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // No selection highlight or scrollbar is drawn, unlike Minecraft's list.
        for (E entry : entries) {
            boolean hovered = mouseX >= entry.method_46426() && mouseX < entry.method_46426() + entry.method_25368()
                    && mouseY >= entry.method_46427() && mouseY < entry.method_46427() + entry.method_25364();
            entry.method_25343(context, mouseX, mouseY, hovered, delta);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (E entry : entries) {
            if (click.comp_4799() >= entry.method_46427() && click.comp_4799() < entry.method_46427() + entry.method_25364()
                    && method_25405(click.comp_4798(), click.comp_4799())) {
                // Only the selection changes; Minecraft also passes the click to the entry.
                method_25313(entry);
                return true;
            }
        }
        return false;
    }

    /** An entry of the list. */
    public abstract static class class_4281<E extends class_4281<E>> {
        private int x;
        private int y;
        private int width;
        private int height;

        void place(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int method_46426() {
            return x;
        }

        public int method_46427() {
            return y;
        }

        /** The top of the entry's content. */
        public int method_73382() {
            return y + 2;
        }

        public int method_25368() {
            return width;
        }

        public int method_25364() {
            return height;
        }

        /** Render. */
        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);
    }
}
