/*
 * Places a guideline in the layout solver's dependency graph. addToSolver ties the guideline's
 * anchor to a parent edge chosen by guideBegin, guideEnd or the percent fallback, and makes the
 * guideline's own start and end follow it. applyDependency later turns a percent guideline into a
 * position.
 */
package unnamed;

public final class WidgetConstraintRule extends Host{
    
    public WidgetConstraintRule(ConstraintWidget widget){
        super(widget);
    }
    
    @Override
    public final void applyDependency(Dependency d){
        var ln=anchor;
        
        // Only an anchor that is resolved but not finalized is set from the percent; others keep
        // their value.
        if(ln.resolved&&!ln.finalized){
            var source=(Anchor)ln.dependencies.get(0);
            var w=(GuidelineWidget)widget;
            // The position is the percent of the first dependency's value, rounded half up: 0.5 of
            // 301 is 150.5, plus 0.5 gives 151.
            ln.resolve((int)(w.guidePercent*source.value+0.5f));
        }
    }
    
    @Override
    public final void addToSolver(){
        var w=widget;
        var g=(GuidelineWidget)w;
        var beginX=g.guideBegin;
        var beginY=g.guideEnd;
        var ln=anchor;
        
        // Orientation 1 attaches to the parent's horizontal edges; any other value attaches to its
        // vertical ones.
        if(g.orientation==1){
            // -1 means unset. A set begin is a positive offset from the parent start, and a set
            // end is a negative offset from the parent end. With neither, the anchor is marked
            // fixed and follows the parent end for the percent case.
            if(beginX!=-1){
                ln.dependencies.add(w.parent.horizontal.start);
                w.parent.horizontal.start.dependents.add(ln);
                ln.offset=beginX;
            }else if(beginY!=-1){
                ln.dependencies.add(w.parent.horizontal.end);
                w.parent.horizontal.end.dependents.add(ln);
                ln.offset=-beginY;
            }else{
                ln.fixed=true;
                ln.dependencies.add(w.parent.horizontal.end);
                w.parent.horizontal.end.dependents.add(ln);
            }
            connect(w.horizontal.start);
            connect(w.horizontal.end);
        }else{
            if(beginX!=-1){
                ln.dependencies.add(w.parent.vertical.start);
                w.parent.vertical.start.dependents.add(ln);
                ln.offset=beginX;
            }else if(beginY!=-1){
                ln.dependencies.add(w.parent.vertical.end);
                w.parent.vertical.end.dependents.add(ln);
                ln.offset=-beginY;
            }else{
                ln.fixed=true;
                ln.dependencies.add(w.parent.vertical.end);
                w.parent.vertical.end.dependents.add(ln);
            }
            connect(w.vertical.start);
            connect(w.vertical.end);
        }
    }
    
    /**
     * Links both ways: g depends on this anchor, and this anchor lists g as a dependent.
     */
    public final void connect(Anchor g){
        var a2=anchor;
        a2.dependents.add(g);
        g.dependencies.add(a2);
    }
}
