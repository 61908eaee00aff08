/*
 * Builds the model for the "image" view, which shows a process diagram and, optionally, where an
 * instance's events occurred on it. It loads the process SVG for pid and copies its position and
 * scaled size into an InstanceDetailsCommand. It then uses SVGHelper to pair each event of
 * instance iid with the coordinates of the diagram element it belongs to. Paired events are
 * ordered through a TreeMap and passed on as two parallel lists. Any failure is logged and only
 * marks the diagram unavailable, so the view is still returned with the raw pid, iid and imgType.
 */
package com.selnoto.bpms.console.diagram;

import com.selnoto.bpms.console.helper.SVGHelper;
import com.selnoto.bpms.console.utils.EventLoggingConfig;
import com.selnoto.bpms.console.web.bean.Event;
import com.selnoto.bpms.console.web.bean.InstanceDetailsCommand;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;
import org.w3c.dom.svg.SVGDocument;

public class ImageDetailsController implements Controller {

    private static final Logger LOG = LoggerFactory.getLogger(ImageDetailsController.class);

    public ModelAndView handleRequest(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        InstanceDetailsCommand instanceDetailsCommand = new InstanceDetailsCommand();
        String pid=null;
        String iid=null;
        String imgType=null;
        try {
            pid = request.getParameter("pid");
            iid = request.getParameter("iid");
            imgType = request.getParameter("imgType");
            SVGDocument svg = SVGHelper.getProcessSVG(pid, true);
            
            if (svg != null) {
                instanceDetailsCommand.setDiagramAvailable(true);
                // dim holds x, y, width and height in that order, as the setters below read them.
                double[] dim = SVGHelper.getDiagramDimensions(svg);        
                double ratio = SVGHelper.MAX_DIAGRAM_WIDTH/dim[2];
                ratio = 1.2;
                // Only width and height are multiplied by ratio; the origin is copied unscaled.
                instanceDetailsCommand.setDiagramX((long)dim[0]);
                instanceDetailsCommand.setDiagramY((long)dim[1]);
                instanceDetailsCommand.setDiagramWidth((long)(ratio*dim[2]));
                instanceDetailsCommand.setDiagramHeight((long)(ratio*dim[3]));
                instanceDetailsCommand.setDiagramRatio(ratio);

                List<Event> events;
                Map<String, Collection<Event>> emap;
                Map<String, Point2D.Double> cmap;
                boolean showEventsOnSVGDiagram=true;
                
                //Only show events on SVG if ShowEventsOnSVGDiagram is not set to false
                if (EventLoggingConfig.getInstance().getShowEventsOnSVGDiagram() != null){
                    // Boolean.valueOf yields true only for "true" in any letter case, so any other
                    // non-null setting, such as "yes", hides the events.
                    showEventsOnSVGDiagram = Boolean.valueOf(EventLoggingConfig.getInstance().getShowEventsOnSVGDiagram());
                }
                	
                if (showEventsOnSVGDiagram){
                                    
                events = SVGHelper.getEvents(iid);
                emap = SVGHelper.getEventMap(pid, events);
                cmap = SVGHelper.getCoordinatesMap(svg);
                instanceDetailsCommand.setShowEventsOnSVGDiagram(true);
              
                }
                else {
                	// Empty collections let the pairing loop and setEvents below run unchanged
                	// when events are hidden.
                	events = new ArrayList();
                	emap = new HashMap();
                	cmap = new HashMap();
                	instanceDetailsCommand.setShowEventsOnSVGDiagram(false);              	
                }
                // Two events that compareTo reports as equal collapse into one entry here, which
                // keeps the point put last.
                SortedMap<Event,Point2D.Double> eventsCoordinates = new TreeMap<Event,Point2D.Double>(COMPARE_EVENTS_BY_TIMESTAMP);
                
                if (LOG.isDebugEnabled()) {
                	LOG.debug("Events: " + emap);
                	LOG.debug("Coordinates: " + cmap);
                	LOG.debug("ShowEventsOnSVGDiagram: " + showEventsOnSVGDiagram);
                }
                    
                // The loop is driven by the coordinate map. Elements without events are only
                // logged, and events whose element has no coordinates stay out of the overlay
                // while still reaching setEvents.
                for (String key : cmap.keySet() ) {
                    Collection<Event> mevents = emap.get(key);
                    if (mevents != null) {
                        Point2D.Double point = cmap.get(key);
                        for (Event e : mevents) {
                            eventsCoordinates.put(e, point);
                        }
                    } else {
                        LOG.debug("No event found for bpmn-id " + key);
                    }
                }
                
                // Walking the sorted keys keeps coordinates and evts index-aligned, so entry n of
                // each list describes the same event.
                Collection<Point2D.Double> coordinates = new ArrayList<Point2D.Double>(eventsCoordinates.size());
                Collection<String> evts = new ArrayList<String>(eventsCoordinates.size()); 
                for (Event e : eventsCoordinates.keySet()) {
                    evts.add(e.toString());
                    coordinates.add(eventsCoordinates.get(e));
                }
                
                instanceDetailsCommand.setDiagramCoordinates(coordinates);
                instanceDetailsCommand.setDiagramEvents(evts);
                instanceDetailsCommand.setEvents(events);
                
            }
        } catch (Exception ex) {
            // The command may already be partly filled when this runs. It is still turned into the
            // model below, with diagramAvailable forced to false.
            LOG.error(ex.getMessage(), ex);
            instanceDetailsCommand.setDiagramAvailable(false);
        }

        Map<String, Object> model = instanceDetailsCommand.toMap();
        model.put("pid", pid);
        model.put("iid", iid);
        model.put("imgType", imgType);        

        return new ModelAndView("image", model);
    }
    
    private static final CompareByTimestamp  COMPARE_EVENTS_BY_TIMESTAMP = new CompareByTimestamp();
    
    /**
     * Delegates to Event.compareTo, so the TreeMap order is whatever Event defines.
     */
    static class CompareByTimestamp implements Comparator<Event> {
        public int compare(Event e1, Event e2) {
            return e1.compareTo(e2);
        }
    }
}
