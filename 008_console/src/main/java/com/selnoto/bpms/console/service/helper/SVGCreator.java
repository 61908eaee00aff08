/*
 * Builds an SVG diagram of one PA process from a map of tasks keyed "MAIN", "PRECEDING",
 * "PARALLEL" and "SUCCEEDING". createProcessSVG is the only public entry point. It lays shapes out
 * left to right along a main row whose vertical centre is y=50, keeping running x/y cursors and a
 * maxY extent. Each shape is drawn by addSVGElement as an SVG group appended to the root, and
 * arrows point at the one arrowhead marker that addArrowDefs defines. After layout,
 * addIconForAdhoc reads back the frames of already drawn task groups by id, so it must run after
 * every task has been added.
 */
package com.selnoto.bpms.console.service.helper;

import com.selnoto.bpms.console.model.WorkflowPATask;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.svg.SVGDocument;

/**
 * Generates the SVG document for displaying a PA process.
 */
@Component("console.svgCreator")
public class SVGCreator {
    private static final Logger logger = Logger.getLogger(SVGCreator.class);

    /**
     * Must equal the marker id hard-coded in addArrowDefs, because every arrow references it as
     * url(#...) in its marker-end.
     */
    private static final String ARROWHEAD_MARKER = "global-arrowhead-marker-end";

    /**
     * Each adhoc icon's onclick calls a script function of this name with the task id in quotes.
     * The generated SVG defines no such function, so the hosting page has to supply one.
     */
    private static final String METHOD_NAME = "getAdhocSVG";

    /**
     * Wrap width for splitIntoRows. A title of 0 to 24 characters stays on one row, and 25 or more
     * triggers word wrapping.
     */
    private static final int CHARS_PER_LINE = 25;

    /**
     * Size and style of each drawable shape. For the two events, width is the circle radius, so
     * the drawn diameter is twice that. For the arrows, width or height is the stroke length, and
     * a negative height means the arrow runs upwards because SVG y grows downwards.
     */
    public enum ShapesEnum {
        /**
         * Events are 15 radius (end events use a thicker stroke of 3), tasks are 160x80 boxes, and
         * gateways are 40x40 diamonds. The horizontal arrow is 50 long and the vertical arrow runs
         * 100 upwards; both use fill "none" with stroke 2.
         */
        START_EVENT("Start Event", 15, 15, "white", 1), END_EVENT("End Event", 15, 15, "white", 3), ADHOC_TASK(
                "Adhoc Task", 160, 80, "white", 1), PA_TASK("P.A. Task", 160, 80, "white", 1), GATEWAY("Gateway", 40, 40, "white", 1), HORIZ_ARROW(
                "Fwd Arrow", 50, 0, "none", 2), VERT_ARROW("Up Arrow", 0, -100, "none", 2);

        private String name;
        private int width;
        private int height;
        private String fill;
        private int strokewidth;

        private ShapesEnum(String name, int width, int height, String fill, int strokewidth) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.fill = fill;
            this.strokewidth = strokewidth;
        }

        public String getName() {
            return this.name;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public String getFill() {
            return this.fill;
        }

        public int getStrokewidth() {
            return this.strokewidth;
        }
    }

    /**
     * Generates an SVG document which can be used to display a PA Process
     * 
     * @param processMap
     *            The map which contains the human tasks used for the diagram Note that the processMap MUST
     *            contain a value associated with the key "MAIN"
     * @return the generated SVG document
     * @throws IllegalArgumentException
     *             if no "MAIN" value is contained in the map
     */
    public SVGDocument createProcessSVG(Map<String, WorkflowPATask> processMap) throws Exception {
        // Find and remove the main PA Task.
        WorkflowPATask mainPATask = processMap.remove("MAIN");
        // remove() changes the caller's map, so MAIN is gone afterwards and never receives an
        // adhoc icon. An unmodifiable map throws UnsupportedOperationException here, before this
        // check is reached.
        if (mainPATask == null) {
            throw new IllegalArgumentException("No MAIN PA Task found in processMap");
        }

        // The description becomes the label of the main task box and the task id its group id.
        // addIconForAdhoc later looks task groups up by exactly such ids.
        String paTaskName = mainPATask.getWorkflowTempoTask().getDescription();
        String paTaskId = mainPATask.getWorkflowTempoTask().getTaskId();

        // Generate the SVG Element
        DOMImplementation domImplementation = SVGDOMImplementation.getDOMImplementation();
        // Creates a document whose root element is <svg> in the SVG namespace. All later elements
        // are created in that same namespace.
        SVGDocument document = (SVGDocument) domImplementation.createDocument("http://www.w3.org/2000/svg", "svg", null);
        Element rootNode = document.getDocumentElement();

        rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:bpmn", "http://www.selnoto.com/bpms");

        // Adds the shared arrowhead marker that every arrow drawn below points at through
        // marker-end.
        addArrowDefs(document, rootNode);

        // Running bottom extent of the drawing; the root height is set to maxY + 20.
        int maxY = 20;

        int initX = 10;
        // 10 + 80/2 - 15 = 35. Since events are drawn from their top-left corner with radius 15,
        // the start circle gets its centre at y=50, which is the middle of an 80-high task placed
        // at y=10.
        int initY = 10 + ShapesEnum.PA_TASK.getHeight() / 2 - ShapesEnum.START_EVENT.getHeight();
        // The start circle spans x 10..40 and is centred at (25,50).
        addSVGElement(document, rootNode, ShapesEnum.START_EVENT, "", "00" + paTaskId, initX, initY);

        // maxY becomes 20 + 30 = 50.
        maxY += ShapesEnum.START_EVENT.getHeight() * 2;

        // initX moves to 40, the circle's right edge, and initY to 50, the main row's centre line
        // that all main-row arrows follow.
        initX += ShapesEnum.START_EVENT.getWidth() * 2;
        initY += ShapesEnum.START_EVENT.getHeight();

        // arrowStartY keeps the centre line (50) for the arrow after a preceding task.
        int arrowStartX = initX;
        int arrowStartY = initY;
        int arrowLength = ShapesEnum.HORIZ_ARROW.getWidth();
        // Draws the arrow from (40,50) to (90,50), ending at the left edge of the next shape.
        addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0101", initX, initY);

        initX += arrowLength;

        // Check for any preceding human activities
        if (processMap.containsKey("PRECEDING")) {
            WorkflowPATask precedingTask = processMap.get("PRECEDING");

            // Raises the top to y=10 so the 80-high box is centred on the y=50 line; the box then
            // spans x 90..250.
            initY -= ShapesEnum.ADHOC_TASK.getHeight() / 2;
            addSVGElement(document, rootNode, ShapesEnum.ADHOC_TASK, precedingTask.getWorkflowTempoTask().getDescription(),
                    String.valueOf(precedingTask.getWorkflowTempoTask().getTaskId()), initX, initY);
            initX += ShapesEnum.ADHOC_TASK.getWidth();

            initY += ShapesEnum.ADHOC_TASK.getHeight() / 2;
            // Drawn at arrowStartY, which equals the restored initY of 50, running from x 250 to
            // 300.
            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0102", initX, arrowStartY);
            initX += arrowLength;

            // This assigns rather than adds, so maxY becomes 100 regardless of the earlier 50.
            maxY = ShapesEnum.ADHOC_TASK.getHeight() +
                    20;
        }

        // Check if we have a joint activity
        if (processMap.containsKey("PARALLEL")) {
            WorkflowPATask parallelTask = processMap.get("PARALLEL");
            String taskIdString = parallelTask.getWorkflowTempoTask().getTaskId();

            // Split gateway. With a preceding task it is placed at (300,30) and spans y 30..70, so
            // its centre sits on the y=50 line.
            initY -= ShapesEnum.GATEWAY.getHeight() / 2;
            addSVGElement(document, rootNode, ShapesEnum.GATEWAY, "", "5001" + taskIdString, initX, initY);
            initY += ShapesEnum.GATEWAY.getHeight() / 2;

            // (offX, offY) is the gateway's bottom vertex, (320,70) in the trace above. finalY =
            // 70 - (-100) = 170 is the centre line of the lower, parallel branch.
            int offX = initX + ShapesEnum.GATEWAY.getWidth() / 2;
            int offY = initY + ShapesEnum.GATEWAY.getHeight() / 2;
            int finalY = offY - ShapesEnum.VERT_ARROW.getHeight();
            // Draws a plain line down from the bottom vertex to y=170, then right by 20 to x=340,
            // the gateway's right edge, where the lower arrow starts.
            addLine(document, rootNode, offX, offY, -ShapesEnum.VERT_ARROW.getHeight(), 'v');
            addLine(document, rootNode, offX, finalY, ShapesEnum.GATEWAY.getWidth() / 2, 'h');

            initX += ShapesEnum.GATEWAY.getWidth();

            // The upper arrow (y=50) and the lower arrow (y=170) both run from x 340 to 390. Their
            // ids carry the parallel task's id as a suffix.
            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0103" + taskIdString, initX, initY);

            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0105" + taskIdString, initX, finalY);

            initX += ShapesEnum.HORIZ_ARROW.getWidth();
            // The main task box goes at (390,10), centred on y=50.
            initY -= ShapesEnum.PA_TASK.getHeight() / 2;
            addSVGElement(document, rootNode, ShapesEnum.PA_TASK, paTaskName, paTaskId, initX, initY);
            document.getElementById(paTaskId);

            // The parallel adhoc task box goes at (390,130), spanning y 130..210 and centred on
            // y=170.
            finalY -= ShapesEnum.ADHOC_TASK.getHeight() / 2;
            addSVGElement(document, rootNode, ShapesEnum.ADHOC_TASK, parallelTask.getWorkflowTempoTask().getDescription(),
                    parallelTask.getWorkflowTempoTask().getTaskId(), initX, finalY);

            initX += ShapesEnum.PA_TASK.getWidth();
            initY += ShapesEnum.PA_TASK.getHeight() / 2;
            finalY += ShapesEnum.ADHOC_TASK.getHeight() / 2;
            // The arrow from the main task's right edge (550) runs to the join gateway at x 600.
            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0104" + taskIdString, initX, initY);

            // 50 + 20 = 70, so the lower line runs from (550,170) to (620,170), directly under the
            // join gateway's centre.
            offX = ShapesEnum.HORIZ_ARROW.getWidth() + ShapesEnum.GATEWAY.getWidth() / 2;
            addLine(document, rootNode, initX, finalY, offX, 'h');
            // The upward arrow goes from (620,170) to (620,70), ending at the bottom vertex of the
            // join gateway drawn next at (600,30).
            addSVGElement(document, rootNode, ShapesEnum.VERT_ARROW, "", "0201" + taskIdString, initX + offX, finalY);
            initX += ShapesEnum.HORIZ_ARROW.getWidth();

            initY -= ShapesEnum.GATEWAY.getHeight() / 2;
            addSVGElement(document, rootNode, ShapesEnum.GATEWAY, "", "5002" + taskIdString, initX, initY);
            initY += ShapesEnum.GATEWAY.getHeight() / 2;

            initX += ShapesEnum.GATEWAY.getWidth();

            // The arrow after the join runs from 640 to 690, leaving initX at 690 for what
            // follows.
            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0106" + taskIdString, initX, initY);

            initX += ShapesEnum.HORIZ_ARROW.getWidth();

            // Adds 100 + 80 = 180, so maxY becomes 280 with a preceding task or 230 without one.
            maxY += -ShapesEnum.VERT_ARROW.getHeight() + ShapesEnum.PA_TASK.getHeight();
        } else {
            // Without a parallel task, the main task sits alone on the row. For example, with no
            // preceding task it is placed at (90,10), followed by an arrow from 250 to 300.
            initY -= ShapesEnum.PA_TASK.getHeight() / 2;
            addSVGElement(document, rootNode, ShapesEnum.PA_TASK, paTaskName, String.valueOf(paTaskId), initX, initY);

            initX += ShapesEnum.PA_TASK.getWidth();

            // Back on same height.
            initY += ShapesEnum.PA_TASK.getHeight() / 2;
            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0103", initX, initY);
            initX += ShapesEnum.HORIZ_ARROW.getWidth();

            // Adds 80, so maxY becomes 180 with a preceding task or 130 without one.
            maxY += ShapesEnum.PA_TASK.height;
        }

        // Right extent of the drawing. It stays equal to initX unless the succeeding branch below
        // pushes it further right.
        int finalX = initX;
        // A succeeding task gets a split gateway with no join. Its lower branch ends in its own
        // end event, while the main row ends in the End event drawn after this block.
        if (processMap.containsKey("SUCCEEDING")) {
            WorkflowPATask succeedingTask = processMap.get("SUCCEEDING");

            initY -= ShapesEnum.GATEWAY.getHeight() / 2;

            addSVGElement(document, rootNode, ShapesEnum.GATEWAY, "", "5003", initX, initY);

            initY += ShapesEnum.GATEWAY.getHeight() / 2;

            // Same geometry as the parallel split: a line from the bottom vertex down 100 to
            // y=170, then right 20, feeding the lower arrow "0109".
            int offX = initX + ShapesEnum.GATEWAY.getWidth() / 2;
            int offY = initY + ShapesEnum.GATEWAY.getHeight() / 2;
            int finalY = offY - ShapesEnum.VERT_ARROW.getHeight();
            addLine(document, rootNode, offX, offY, -ShapesEnum.VERT_ARROW.getHeight(), 'v');
            addLine(document, rootNode, offX, finalY, ShapesEnum.GATEWAY.getWidth() / 2, 'h');

            initX += ShapesEnum.GATEWAY.getWidth();

            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0108", initX, initY);

            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0109", initX, finalY);

            initX += ShapesEnum.HORIZ_ARROW.getWidth();

            // The succeeding adhoc task box is centred on y=170 and spans y 130..210.
            finalY -= ShapesEnum.ADHOC_TASK.getHeight() / 2;

            addSVGElement(document, rootNode, ShapesEnum.ADHOC_TASK, succeedingTask.getWorkflowTempoTask().getDescription(),
                    String.valueOf(succeedingTask.getWorkflowTempoTask().getTaskId()), initX, finalY);

            finalY += ShapesEnum.ADHOC_TASK.getHeight() / 2;

            // Guarantees maxY is at least 210, the bottom of this box. maxY is already larger when
            // a parallel branch was drawn.
            if (maxY < finalY + ShapesEnum.ADHOC_TASK.getHeight() / 2) {
                maxY = finalY + ShapesEnum.ADHOC_TASK.getHeight() / 2;
            }

            finalX = initX + ShapesEnum.ADHOC_TASK.getWidth();

            addSVGElement(document, rootNode, ShapesEnum.HORIZ_ARROW, "", "0110", finalX, finalY);

            finalX += ShapesEnum.HORIZ_ARROW.getWidth();

            // 170 - 15 = 155, so the branch end circle is centred on y=170, right after arrow
            // "0110".
            finalY -= ShapesEnum.END_EVENT.getHeight();

            addSVGElement(document, rootNode, ShapesEnum.END_EVENT, "", "9003", finalX, finalY);

            // finalX moves past the circle's 30-unit diameter.
            finalX += ShapesEnum.END_EVENT.getWidth() * 2;
        }
        // The main end circle is centred on y=50 (top 35). With a succeeding task, initX has
        // advanced past the gateway and arrow "0108", so this circle lands at that arrow's tip.
        initY -= ShapesEnum.END_EVENT.getHeight();
        addSVGElement(document, rootNode, ShapesEnum.END_EVENT, "End", "9001", initX, initY);

        // Without a succeeding branch, the width must still cover the main end circle's diameter.
        // For example, the simplest process ends at initX=300, giving finalX 330 and width 350.
        if (finalX == initX) {
            finalX += 2 * ShapesEnum.END_EVENT.getWidth();
        }

        // Only the non-MAIN entries remain in the map here. Of these, only entries with a positive
        // adhoc index get an icon.
        addIconForAdhoc(document, processMap.values());

        // Set the width and height for the diagram
        rootNode.setAttribute("width", String.valueOf(finalX + 20));
        // For the simplest process (no preceding, parallel or succeeding task), height is 130 + 20
        // = 150.
        rootNode.setAttribute("height", String.valueOf(maxY + 20));

        return document;
    }

    /*
     * Draws a line starting at point (startX, startY) and going length
     * units in a direction specified by ((char dir method parameter) [direction])
     * 
     * char dir: Where direction is one of ['h','v']
     * h = horizontal (length to the right of initial point)
     * v = vertical (length down from initial point)
     */
    private void addLine(Document document, Element rootNode, int startX, int startY, int length, char dir) {

        // Any dir other than 'v' or 'h' leaves only a move command in d, which draws nothing.
        Element linePath = document.createElementNS("http://www.w3.org/2000/svg", "path");
        StringBuilder pathStringBuilder = new StringBuilder();
        pathStringBuilder.append("M ").append(startX).append(" ").append(startY);

        if (dir == 'v') {
            pathStringBuilder.append(" L ").append(startX).append(" ").append(startY + length);
        } else if (dir == 'h') {
            pathStringBuilder.append(" L ").append(startX + length).append(" ").append(startY);
        }
        linePath.setAttribute("d", pathStringBuilder.toString());

        pathStringBuilder = new StringBuilder("stroke:#000000;stroke-width:");
        // Uses the vertical arrow's style (stroke 2, no fill) but no marker-end, so these segments
        // join arrows without arrowheads.
        pathStringBuilder.append(ShapesEnum.VERT_ARROW.getStrokewidth()).append(";fill:").append(ShapesEnum.VERT_ARROW.getFill());
        linePath.setAttribute("style", pathStringBuilder.toString());

        rootNode.appendChild(linePath);
    }

    /**
     * Radius 8 centred 8 units in from (x, y), so the circle exactly fills the 16x16 box whose
     * top-left corner is (x, y).
     */
    private Element getMarkedActivityIconCircle(Document doc, float x, float y, String fillColor, String strokeColor) {
        float cx = x + 8;
        float cy = y + 8;

        Element circle = doc.createElementNS("http://www.w3.org/2000/svg", "circle");
        circle.setAttribute("cx", String.valueOf(cx));
        circle.setAttribute("cy", String.valueOf(cy));
        circle.setAttribute("r", String.valueOf(8.0F));
        circle.setAttribute("fill", fillColor);
        circle.setAttribute("stroke", strokeColor);
        return circle;
    }

    /**
     * Groups a blue circle with two white polygons of the same outline, the second shifted 4 units
     * lower. All three are positioned relative to the (x, y) box corner.
     */
    private Element getAdhocSVGIcon(Document doc, float x, float y) {
        Element icon = doc.createElementNS("http://www.w3.org/2000/svg", "g");
        icon.setAttribute("id", "started");
        icon.setAttribute("display", "block");

        Element circle = getMarkedActivityIconCircle(doc, x, y, "#6398b7", "#000000");

        Element polygon = doc.createElementNS("http://www.w3.org/2000/svg", "polygon");
        // 30 is only an initial capacity; the builder grows as the coordinates are appended.
        StringBuilder pointsAttr = new StringBuilder(30);
        pointsAttr.append(String.valueOf(x + 6.0)).append(",").append(String.valueOf(y + 4.0)).append(" ");
        pointsAttr.append(String.valueOf(x + 4.0)).append(",").append(String.valueOf(y + 6.0)).append(" ");
        pointsAttr.append(String.valueOf(x + 4.0)).append(",").append(String.valueOf(y + 8.0)).append(" ");
        pointsAttr.append(String.valueOf(x + 6.0)).append(",").append(String.valueOf(y + 6.0)).append(" ");
        pointsAttr.append(String.valueOf(x + 10.0)).append(",").append(String.valueOf(y + 8.0)).append(" ");
        pointsAttr.append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 6.0)).append(" ");
        pointsAttr.append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 4.0)).append(" ");
        pointsAttr.append(String.valueOf(x + 10.0)).append(",").append(String.valueOf(y + 6.0));
        polygon.setAttribute("points", pointsAttr.toString());
        polygon.setAttribute("fill", "#ffffff");
        polygon.setAttribute("stroke", "none");

        Element polygon1 = doc.createElementNS("http://www.w3.org/2000/svg", "polygon");
        StringBuilder pointsAttr1 = new StringBuilder(30);
        pointsAttr1.append(String.valueOf(x + 6.0)).append(",").append(String.valueOf(y + 8.0)).append(" ");
        pointsAttr1.append(String.valueOf(x + 4.0)).append(",").append(String.valueOf(y + 10.0)).append(" ");
        pointsAttr1.append(String.valueOf(x + 4.0)).append(",").append(String.valueOf(y + 12.0)).append(" ");
        pointsAttr1.append(String.valueOf(x + 6.0)).append(",").append(String.valueOf(y + 10.0)).append(" ");
        pointsAttr1.append(String.valueOf(x + 10.0)).append(",").append(String.valueOf(y + 12.0)).append(" ");
        pointsAttr1.append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 10.0)).append(" ");
        pointsAttr1.append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 8.0)).append(" ");
        pointsAttr1.append(String.valueOf(x + 10.0)).append(",").append(String.valueOf(y + 10.0));
        polygon1.setAttribute("points", pointsAttr1.toString());
        polygon1.setAttribute("fill", "#ffffff");
        polygon1.setAttribute("stroke", "none");

        // The circle is appended first so the white polygons paint over it.
        icon.appendChild(circle);
        icon.appendChild(polygon);
        icon.appendChild(polygon1);

        return icon;
    }

    /**
     * For each task with a positive adhoc index, it finds the group and frame that addSVGElement
     * created under the task id. It then places the icon inside that frame and makes the icon
     * clickable.
     */
    private void addIconForAdhoc(Document document, Collection<WorkflowPATask> adhocTasks) {

        for (WorkflowPATask curTask : adhocTasks) {
            if (curTask.getAdhocIndex() > 0) {

                String taskId = curTask.getWorkflowTempoTask().getTaskId();
                // This relies on the task having been drawn earlier with its task id as the group
                // id, and on the frame carrying the id suffix "bg_frame".
                Element group = document.getElementById(taskId);

                Element frame = document.getElementById(taskId + "bg_frame");

                // A task frame is a rect with integer x and y written by addSVGElement. The icon
                // box starts 10 units inside the frame's corner, so the circle centre lands at
                // frame x+18, y+18.
                Integer cx = Integer.valueOf(frame.getAttribute("x")) + 10;
                Integer cy = Integer.valueOf(frame.getAttribute("y")) + 10;

                Element icon = getAdhocSVGIcon(document, cx.floatValue(), cy.floatValue());
                icon.setAttribute("onclick", METHOD_NAME + "('" + taskId + "');");

                // Marks the group as carrying an icon, and appends the icon inside the group so
                // the icon shares the group's id.
                group.setAttribute("adhocIcon", "true");
                group.appendChild(icon);
            }
        }
    }

    /**
     * Builds one group per shape, with the id and title attributes, and appends it to the root.
     * For events, tasks and gateways, (xOffset, yOffset) is the top-left of the bounding box. For
     * arrows it is the start point. Each outlined shape gets a grey shadow offset by 2 units,
     * drawn before its "bg_frame" outline so the outline paints over it.
     */
    private void addSVGElement(Document document, Element rootNode, ShapesEnum shape, String titleText, String id, int xOffset,
            int yOffset) {
        Element group = document.createElementNS("http://www.w3.org/2000/svg", "g");
        group.setAttribute("id", id);
        group.setAttribute("title", titleText);
        Text textNode = document.createTextNode(titleText);
        switch (shape) {
        case START_EVENT:
        case END_EVENT:

            // The circle centre is offset plus radius, so an event at (10,35) with radius 15 is
            // centred at (25,50).
            Integer cx = xOffset + shape.getWidth();
            Integer cy = yOffset + shape.getHeight();
            Element circShadow = document.createElementNS("http://www.w3.org/2000/svg", "circle");
            circShadow.setAttribute("id", id + "bg_shade");
            circShadow.setAttribute("cx", String.valueOf(2 + cx));
            circShadow.setAttribute("cy", String.valueOf(2 + cy));
            circShadow.setAttribute("r", String.valueOf(shape.getWidth()));
            circShadow.setAttribute("fill", "none");
            circShadow.setAttribute("stroke", "rgb(169,169,169)");
            circShadow.setAttribute("stroke-width", "3");
            group.appendChild(circShadow);

            Element seCircle = document.createElementNS("http://www.w3.org/2000/svg", "circle");
            seCircle.setAttribute("id", id + "bg_frame");
            seCircle.setAttribute("cx", cx.toString());
            seCircle.setAttribute("cy", cy.toString());
            seCircle.setAttribute("r", String.valueOf(shape.getWidth()));
            seCircle.setAttribute("fill", shape.getFill());
            seCircle.setAttribute("stroke", "black");
            seCircle.setAttribute("stroke-width", String.valueOf(shape.getStrokewidth()));
            group.appendChild(seCircle);

            break;

        case ADHOC_TASK:
        case PA_TASK:
            // Only task boxes show the title text; event, gateway and arrow titles survive only as
            // the group's title attribute.
            String[] textRows = this.splitIntoRows(titleText);
            // Repeats the id in a task-id attribute; only task groups carry it.
            group.setAttribute("task-id", id);
            group.setAttribute("font-family", "Verdana");

            String width = String.valueOf(shape.getWidth());
            String height = String.valueOf(shape.getHeight());

            // set the shadow
            Element rectShadow = document.createElementNS("http://www.w3.org/2000/svg", "rect");
            // Same size and rounded corners as the frame, drawn 2 units down and right.
            rectShadow.setAttribute("id", id + "bg_shade");
            rectShadow.setAttribute("x", String.valueOf(2 + xOffset));
            rectShadow.setAttribute("y", String.valueOf(2 + yOffset));
            rectShadow.setAttribute("width", width);
            rectShadow.setAttribute("height", height);
            rectShadow.setAttribute("stroke", "rgb(169,169,169)");
            rectShadow.setAttribute("stroke-width", "3");
            rectShadow.setAttribute("rx", "10");
            rectShadow.setAttribute("ry", "10");
            rectShadow.setAttribute("fill", "none");
            group.appendChild(rectShadow);

            Element atRect = document.createElementNS("http://www.w3.org/2000/svg", "rect");
            atRect.setAttribute("id", id + "bg_frame");
            atRect.setAttribute("x", String.valueOf(xOffset));
            atRect.setAttribute("y", String.valueOf(yOffset));
            atRect.setAttribute("width", width);
            atRect.setAttribute("height", height);
            atRect.setAttribute("stroke", "black");
            atRect.setAttribute("stroke-width", String.valueOf(shape.getStrokewidth()));
            atRect.setAttribute("fill", shape.getFill());
            atRect.setAttribute("rx", "10");
            atRect.setAttribute("ry", "10");
            group.appendChild(atRect);

            Element atText = document.createElementNS("http://www.w3.org/2000/svg", "text");
            atText.setAttribute("id", id + "text_name");

            // The text is anchored at the horizontal centre of the box, and text-anchor middle
            // centres each row there.
            Integer xText = xOffset + shape.getWidth() / 2;
            atText.setAttribute("x", xText.toString());

            // Moves the start up 6 units per array slot, counting unused null slots. A one-row
            // title starts at yOffset+34; the three-slot example in splitIntoRows starts at
            // yOffset+22.
            Integer yText = yOffset + shape.getHeight() / 2;
            yText -= 6 * textRows.length;

            atText.setAttribute("y", yText.toString());
            atText.setAttribute("stroke", "black");
            atText.setAttribute("stroke-width", "0pt");
            atText.setAttribute("letter-spacing", "-0.01px");

            atText.setAttribute("text-anchor", "middle");
            atText.setAttribute("style", "visibility: visible;align:middle center");
            // With font-size 11, each row's 1.2em step in populateTextElement is 13.2 units.
            atText.setAttribute("font-size", "11");

            // Add the text split into different rows
            this.populateTextElement(document, atText, textRows);
            group.appendChild(atText);
            break;

        // The diamond has its vertices at the left-middle, top, right-middle and bottom of the
        // 40x40 box.
        case GATEWAY:
            // Generate the shadow path
            Element gFrameShadow = document.createElementNS("http://www.w3.org/2000/svg", "path");
            gFrameShadow.setAttribute("id", id + "bg_shade");
            gFrameShadow.setAttribute("style", "stroke:rgb(169,169,169);stroke-width:3;fill:none");

            StringBuilder framePathBuilder = new StringBuilder();
            // The offsets are shifted by 2 only while the shadow path is built. They are restored
            // before the outline so the frame sits at the requested position.
            xOffset += 2;
            yOffset += 2;
            framePathBuilder.append("M ").append(xOffset).append(" ").append(yOffset + shape.getHeight() / 2);
            framePathBuilder.append(" L ").append(xOffset + shape.getWidth() / 2).append(" ").append(yOffset);
            framePathBuilder.append(" L ").append(xOffset + shape.getWidth()).append(" ").append(yOffset + shape.getHeight() / 2);
            framePathBuilder.append(" L ").append(xOffset + shape.getWidth() / 2).append(" ").append(yOffset + shape.getHeight());
            framePathBuilder.append(" z");

            gFrameShadow.setAttribute("d", framePathBuilder.toString());
            group.appendChild(gFrameShadow);

            // Generate the actual path
            xOffset -= 2;
            yOffset -= 2;
            Element gFramePath = document.createElementNS("http://www.w3.org/2000/svg", "path");
            gFramePath.setAttribute("id", id + "bg_frame");
            gFramePath.setAttribute("style", "stroke:#000000;stroke-width:" + shape.getStrokewidth() + ";fill:" + shape.getFill());

            framePathBuilder = new StringBuilder();
            framePathBuilder.append("M ").append(xOffset).append(" ").append(yOffset + shape.getHeight() / 2);
            framePathBuilder.append(" L ").append(xOffset + shape.getWidth() / 2).append(" ").append(yOffset);
            framePathBuilder.append(" L ").append(xOffset + shape.getWidth()).append(" ").append(yOffset + shape.getHeight() / 2);
            framePathBuilder.append(" L ").append(xOffset + shape.getWidth() / 2).append(" ").append(yOffset + shape.getHeight());
            framePathBuilder.append(" z");

            gFramePath.setAttribute("d", framePathBuilder.toString());
            group.appendChild(gFramePath);

            // Draws a plus sign with stroke 3 from a quarter to three quarters of the box each
            // way. For a gateway at (x, y) this is x+10..x+30 on y+20 and y+10..y+30 on x+20.
            gFramePath = document.createElementNS("http://www.w3.org/2000/svg", "path");
            gFramePath.setAttribute("id", id + "path9");
            gFramePath.setAttribute("style", "stroke:#000000;stroke-width:3;fill:" + shape.getFill());

            framePathBuilder = new StringBuilder();
            framePathBuilder.append("M ").append(xOffset + shape.getWidth() / 4).append(" ").append(yOffset + shape.getHeight() / 2);
            framePathBuilder.append(" L ").append(xOffset + shape.getWidth() / 4 + shape.getWidth() / 2).append(" ")
                    .append(yOffset + shape.getHeight() / 2);
            framePathBuilder.append(" M ").append(xOffset + shape.getWidth() / 2).append(" ").append(yOffset + shape.getHeight() / 4);
            framePathBuilder.append(" L ").append(xOffset + shape.getWidth() / 2).append(" ")
                    .append(yOffset + shape.getHeight() / 4 + shape.getHeight() / 2);

            gFramePath.setAttribute("d", framePathBuilder.toString());
            group.appendChild(gFramePath);
            break;

        case HORIZ_ARROW:
            Element horizPath = document.createElementNS("http://www.w3.org/2000/svg", "path");
            // Only the path gets the "_1" suffix; the group keeps the plain id.
            horizPath.setAttribute("id", id + "_1");
            StringBuilder horizPathBuilder = new StringBuilder();

            horizPathBuilder.append("M ").append(xOffset).append(" ").append(yOffset);
            horizPathBuilder.append(" L ").append(xOffset + shape.getWidth()).append(" ").append(yOffset);

            horizPath.setAttribute("d", horizPathBuilder.toString());
            horizPath.setAttribute("stroke", "black");
            horizPath.setAttribute("stroke-width", String.valueOf(shape.getStrokewidth()));
            horizPath.setAttribute("fill", shape.getFill());
            horizPath.setAttribute("marker-end", "url(#" + ARROWHEAD_MARKER + ")");
            group.appendChild(horizPath);
            break;

        // The end y is yOffset plus the height of -100, so the path runs 100 units upwards and its
        // marker points up.
        case VERT_ARROW:
            Element vertPath = document.createElementNS("http://www.w3.org/2000/svg", "path");
            vertPath.setAttribute("id", id + "_2");
            StringBuilder vertPathBuilder = new StringBuilder();

            vertPathBuilder.append("M ").append(xOffset).append(" ").append(yOffset);
            vertPathBuilder.append(" L ").append(xOffset).append(" ").append(yOffset + shape.getHeight());

            vertPath.setAttribute("d", vertPathBuilder.toString());
            vertPath.setAttribute("stroke", "black");
            vertPath.setAttribute("stroke-width", String.valueOf(shape.getStrokewidth()));
            vertPath.setAttribute("fill", shape.getFill());
            vertPath.setAttribute("marker-end", "url(#" + ARROWHEAD_MARKER + ")");
            group.appendChild(vertPath);
            break;
        default:
            break;
        }
        // Groups are appended in call order, so shapes drawn later paint over earlier ones where
        // they overlap.
        rootNode.appendChild(group);
    }

    /**
     * Titles shorter than 25 characters come back as one row, unchanged. Longer ones are wrapped
     * greedily on single whitespace characters into at least maxRows + 1 slots, and unused slots stay null.
     * For example, 'Review the purchase order for approval' (38 chars) gives maxRows 2 and slots
     * ['Review the purchase order', 'for approval', null].
     */
    private String[] splitIntoRows(String input) {
        // The array gets maxRows + 1 slots. For example, a 60-character title gives maxRows 3 and
        // four slots.
        int maxRows = 1 + input.length() / CHARS_PER_LINE;
        String[] output;
        if (maxRows == 1) {
            output = new String[1];
            output[0] = input;
        } else {
            output = new String[maxRows + 1];

            // Splitting on a single whitespace character means consecutive spaces produce empty
            // words. An empty word in mid-row adds a second space; an empty word at a row start
            // leaves prev at 0, so the next word is joined without a space.
            String[] words = input.split("\\s");
            StringBuilder builder = new StringBuilder();
            int prev = 0;
            int i = 0;
            for (String word : words) {
                if (prev == 0) {
                    builder.append(word);
                    prev = word.length();
                } else if (prev + word.length() < CHARS_PER_LINE) {
                    builder.append(' ').append(word);
                    prev += 1 + word.length();
                } else {
                    // Grows the array to i+2 slots so both this row and the next one fit. Unfilled
                    // slots stay null.
                    if (i + 1 >= output.length) {
                        output = Arrays.copyOf(output, i + 2);
                    }
                    output[i] = builder.toString();

                    builder = new StringBuilder(word);
                    prev = word.length();
                    i++;
                }
            }
            // Stores the last row; the array has grown to hold it.
            if (i < output.length) {
                output[i] = builder.toString();
            }
        }

        return output;
    }

    /**
     * Adds one tspan per non-empty row, so null padding slots from splitIntoRows are skipped. Each
     * tspan resets x to the text's centre and steps down 1.2em, stacking the rows as centred
     * lines.
     */
    private void populateTextElement(Document document, Element textElement, String[] textRows) {
        String xPos = textElement.getAttribute("x");

        for (String curRow : textRows) {
            if (curRow == null || curRow.isEmpty()) {
                continue;
            }
            Element tspanElement = document.createElementNS("http://www.w3.org/2000/svg", "tspan");

            tspanElement.setAttribute("x", xPos);
            tspanElement.setAttribute("dy", "1.2em");

            Text textNode = document.createTextNode(curRow);

            tspanElement.appendChild(textNode);

            textElement.appendChild(tspanElement);
        }
    }

    /**
     * Defines the single black triangular arrowhead marker inside defs. Arrows attach it through
     * the id held in ARROWHEAD_MARKER.
     */
    private void addArrowDefs(Document document, Element rootNode) {
        Element defs = document.createElementNS("http://www.w3.org/2000/svg", "defs");
        Element marker = document.createElementNS("http://www.w3.org/2000/svg", "marker");
        marker.setAttribute("id", "global-arrowhead-marker-end");
        // refX 15 and refY 6 place the triangle's tip (15,6) exactly on each path's end point.
        marker.setAttribute("refX", "15");
        marker.setAttribute("refY", "6");
        marker.setAttribute("markerWidth", "15");
        marker.setAttribute("markerHeight", "12");
        marker.setAttribute("orient", "auto");
        // userSpaceOnUse keeps the head at 15x12 regardless of stroke width. orient auto turns it
        // along the path, so one marker serves both horizontal and upward arrows.
        marker.setAttribute("markerUnits", "userSpaceOnUse");
        Element path = document.createElementNS("http://www.w3.org/2000/svg", "path");
        path.setAttribute("d", "M 0 1 L 15 6 L 0 11z");
        path.setAttribute("fill", "black");
        path.setAttribute("stroke", "black");
        path.setAttribute("stroke-linejoin", "round");
        path.setAttribute("stroke-width", "2");
        marker.appendChild(path);
        defs.appendChild(marker);
        rootNode.appendChild(defs);
    }
}
