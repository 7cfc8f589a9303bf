package com.elnetec.advisor.plugin.metrics.metrics.stability;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.StabilityAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.StabilityData;
import com.elnetec.advisor.plugin.metrics.metrics.DoubleMetric;
import com.elnetec.advisor.plugin.metrics.metrics.IntegerMetric;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Engine which provides some stability metrics to its components.
 * These metrics are not calculated as the other metrics. They ask the StabilityAnalyzer to calculate them all at once.
 * therefore there is an addition call to be made before using the StabilityMetricEngine itself.
 * <pre>
 * Element element = theUnderlyingModel.findElement("Model:model.dependencies.stability.Ca");
 * Options options = new Options();
 * <br/><br/>
 * StabilityMetricEngine stabilityMetricEngine = new StabilityMetricEngine();
 * stabilityMetricEngine.init(theModelDocument, options);
 * IntegerMetric metric = (IntegerMetric)stabilityMetricEngine.getMetric(Ca.class);
 * int ca = metric.getValue(element);
 * <br/><br/>
 * stabilityMetricEngine.init(theModelDocument, options);
 * metric = (IntegerMetric)stabilityMetricEngine.getMetric(Ce.class);
 * int ce = metric.getValue(element);
 * </pre>
 */
public class StabilityMetricEngine {
    private ModelDocument modelDocument;
    private StabilityAnalyzer stabilityAnalyzer;
    /**
     * The metric objects are created once per engine and reused. Each is an inner instance bound
     * to this engine, so its getValue reads from whatever analyzer the most recent init installed,
     * including metrics fetched before a later init.
     */
    private ArrayList metrics = new ArrayList();

    /**
     * Constructs a StabilityMetricEngine.
     */
    public StabilityMetricEngine() {
        // getMetrics returns the metrics in this order: Ca, Ce, I, Nc, Na, A, D.
        metrics.add(new Ca());
        metrics.add(new Ce());
        metrics.add(new I());
        metrics.add(new Nc());
        metrics.add(new Na());
        metrics.add(new A());
        metrics.add(new D());
    }

    /**
     * Gets the metrics.
     */
    public ArrayList getMetrics() {
        // Returns the engine's own list, not a copy. Adding or removing entries changes what
        // getMetric can find.
        return metrics;
    }

    /**
     * Initialize this StabilityMetricEngine.
     * @param modelDocument The ModelDocument to be used in calculating all the metrics.
     * @param options The options to be used in calculating all the metrics.
     */
    public void init(ModelDocument modelDocument, Options options) {
        this.modelDocument = modelDocument;
        // Every call replaces the previous analyzer with a fresh one, and all later metric values
        // come from it. init must run before any getValue or getStabilityData, because
        // stabilityAnalyzer is null until then.
        stabilityAnalyzer = new StabilityAnalyzer(modelDocument, new AnalysisOptions(options));
    }

    /**
     * Gets a stability metric or null if it doesn't exist.
     * @param clazz The Metric to return (Ca, Ce, I, Nc, Na, A or D).
     * @return The stability metric or null if it doesn't exist.
     */
    public Metric getMetric(Class clazz) {
        Metric theOne = null;
        Iterator i = metrics.iterator();

        // Matches on the exact runtime class, so a subclass of Ca is not found by Ca.class. The
        // loop stops at the first match and gives null for a class that is not in the list.
        while (theOne == null && i.hasNext()) {
            Metric current = (Metric)i.next();
            if (current.getClass().equals(clazz)) {
                theOne = current;
            }
        }

        return theOne;
    }

    /**
     * Gets StabilityData from the underlying StabilityAnalyzer
     * @param element The element for which the stability data will be returned
     * @return StabilityData for the specified element. null if the calculation was canceled
     */
    public StabilityData getStabilityData(Element element) {
        try {
            // A canceled analysis is turned into a null return here instead of an exception.
            StabilityData stabilityData = stabilityAnalyzer.getStabilityData(element);
            return stabilityData;
        }
        catch (AnalysisCanceledException ex) {
            return null;
        }
    }

    /**
     * Inner class which represents the stability metric Ca.
     * <pre>
     * Both this Ca and the one can be gotten as follows:
     * <br/><br/>
     * StabilityMetricEngine stabilityMetricEngine = new StabilityMetricEngine();
     * stabilityMetricEngine.init(theModelDocument, options);
     * IntegerMetric ca = (IntegerMetric)stabilityMetricEngine.getMetric(Ca.class);
     * </pre>
     */
    public class Ca implements IntegerMetric {
        public String getInfo() {
            return "Ca: Afferent Coupling, total weight of the incoming dependencies";
        }

        public String getName() {
            return "Ca";
        }

        public int getValue(Element element) {
            // Every metric works the same way: each getValue call makes one StabilityData lookup
            // for the element and reads a single value from it.
            return getStabilityData(element).getCa();
        }
    }

    /**
     * Inner class which represents the stability metric Ce.
     * <pre>
     * Both this Ce and the one can be gotten as follows:
     * <br/><br/>
     * StabilityMetricEngine stabilityMetricEngine = new StabilityMetricEngine();
     * stabilityMetricEngine.init(theModelDocument, options);
     * IntegerMetric ca = (IntegerMetric)stabilityMetricEngine.getMetric(Ce.class);
     * </pre>
     */
    public class Ce implements IntegerMetric {
        public String getInfo() {
            return "Ce: Efferent Coupling, total weight of the outgoing dependencies";
        }

        public String getName() {
            return "Ce";
        }

        public int getValue(Element element) {
            return getStabilityData(element).getCe();
        }
    }

    /**
     * Inner class which represents the stability metric I.
     * <pre>
     * Both this I and the one can be gotten as follows:
     * <br/><br/>
     * StabilityMetricEngine stabilityMetricEngine = new StabilityMetricEngine();
     * stabilityMetricEngine.init(theModelDocument, options);
     * DoubleMetric ca = (DoubleMetric)stabilityMetricEngine.getMetric(I.class);
     * </pre>
     */
    public class I implements DoubleMetric {
        public String getInfo() {
            return "I: Instability, Ce/(Ca+Ce)";
        }

        public String getName() {
            return "I";
        }

        public double getValue(Element element) {
            return getStabilityData(element).getI();
        }
    }

    /**
     * Inner class which represents the stability metric Nc.
     * <pre>
     * Both this Nc and the one can be gotten as follows:
     * <br/><br/>
     * StabilityMetricEngine stabilityMetricEngine = new StabilityMetricEngine();
     * stabilityMetricEngine.init(theModelDocument, options);
     * IntegerMetric ca = (IntegerMetric)stabilityMetricEngine.getMetric(Nc.class);
     * </pre>
     */
    public class Nc implements IntegerMetric {
        public String getInfo() {
            return "Nc: The number of classes + interfaces in this package tree (recursive)";
        }

        public String getName() {
            return "Nc";
        }

        public int getValue(Element element) {
            return getStabilityData(element).getNc();
        }
    }

    /**
     * Inner class which represents the stability metric Na.
     * <pre>
     * Both this Na and the one can be gotten as follows:
     * <br/><br/>
     * StabilityMetricEngine stabilityMetricEngine = new StabilityMetricEngine();
     * stabilityMetricEngine.init(theModelDocument, options);
     * IntegerMetric ca = (IntegerMetric)stabilityMetricEngine.getMetric(Na.class);
     * </pre>
     */
    public class Na implements IntegerMetric {
        public String getInfo() {
            return "Na: The number of abstract classes + interfaces in this package tree (recursive)";
        }

        public String getName() {
            return "Na";
        }

        public int getValue(Element element) {
            return getStabilityData(element).getNa();
        }
    }

    /**
     * Inner class which represents the stability metric A.
     * <pre>
     * Both this A and the one can be gotten as follows:
     * <br/><br/>
     * StabilityMetricEngine stabilityMetricEngine = new StabilityMetricEngine();
     * stabilityMetricEngine.init(theModelDocument, options);
     * DoubleMetric ca = (DoubleMetric)stabilityMetricEngine.getMetric(A.class);
     * </pre>
     */
    public class A implements DoubleMetric {
        public String getInfo() {
            return "A: Abstractness, Nc/Na";
        }

        public String getName() {
            return "A";
        }

        public double getValue(Element element) {
            return getStabilityData(element).getA();
        }
    }

    /**
     * Inner class which represents the stability metric D.
     * <pre>
     * Both this D and the one can be gotten as follows:
     * <br/><br/>
     * StabilityMetricEngine stabilityMetricEngine = new StabilityMetricEngine();
     * stabilityMetricEngine.init(theModelDocument, options);
     * DoubleMetric ca = (DoubleMetric)stabilityMetricEngine.getMetric(D.class);
     * </pre>
     */
    public class D implements DoubleMetric {
        public String getInfo() {
            return "D': Normalized Distance, |A + I - 1|";
        }

        /**
         * The displayed name is "D'", not the class name D, so looking a metric up by name differs
         * from looking it up by class.
         */
        public String getName() {
            return "D'";
        }

        public double getValue(Element element) {
            return getStabilityData(element).getD();
        }
    }
}
