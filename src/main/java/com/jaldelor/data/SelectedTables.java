/*
 * Builds the nesting order of a report's tables from join records. Tables are added first with
 * addTable, then processJoins is called once with the join rows. It walks outward from sequence
 * number 1 level by level, filling ordered with one list per level. It numbers each join, tells
 * each target table its join field and number, and merges field pairs into one TableJoin per table
 * pair in joinList. Finally orderTables moves joined tables next to each other within each level.
 */
package com.jaldelor.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectedTables {

    /**
     * Tables in the order they were added; processJoins finds a table by the position of its
     * sequence number among the sorted sequence numbers, so tables must be added in ascending
     * sequence order.
     */
    private List<SelectedTable> tables;
    /**
     * One list per level: level 0 holds only the first table added, and each later level holds the
     * tables first reached from the level before it.
     */
    private List<List<SelectedTable>> ordered;
    /**
     * One entry per pair of tables, whichever way round the pair was joined.
     */
    private List<TableJoin> joinList;
    private int joins; // number of joins in order

    public SelectedTables(){

        setTables(new ArrayList<>());

        setOrdered(new ArrayList<>());

        setJoinList(new ArrayList<>());

        setJoins(0);

    } // end constructor

    /**
     * The first table added forms level 0 on its own; tables added later are placed into levels
     * only by processJoins.
     */
    public void addTable(SelectedTable table){

        tables.add(table);

        if (getTables().size() == 1){

            ArrayList<SelectedTable> primaryTable = new ArrayList<>();

            primaryTable.add(table);

            ordered.add(primaryTable);

        }

    }

    /**
     * Consumes the join rows. Each pass handles every remaining join whose FROMFILE is in the
     * current level and removes it from the caller's list, and passes repeat until that list is
     * empty. Example: joins 1->2, 2->3, 1->4 give passes over [1] and then [2,4], so ordered
     * becomes [[t1],[t2,t4],[t3]] and the joins are numbered 1->2 as 1, 1->4 as 2 and 2->3 as 3.
     */
    public void processJoins(List<Map<String, Object>> joins){

        // With a single table there is nothing to join, so only orderTables runs.
        if (getTables().size() > 1){

            // Process multiple file joins

            List<Integer> newLevels = new ArrayList<>();
            // Sequence numbers already placed in some level, so a table reached twice stays only
            // in the first level that reached it.
            List<Integer> usedLevels = new ArrayList<>();

            List<Integer> tblIndices = new ArrayList<>();

            // The walk starts at sequence number 1.
            newLevels.add(1);
            usedLevels.add(1);

            // Collects each distinct sequence number. Once sorted, a number's index in this list
            // is its table's index in tables, e.g. numbers 1, 3, 7 map to tables 0, 1, 2.
            for (Map<String, Object> join : joins){

                int toTbl = ((BigDecimal) join.get("TOFILE")).intValue();
                int fromTbl = ((BigDecimal) join.get("FROMFILE")).intValue();

                if (!tblIndices.contains(toTbl)){

                    tblIndices.add(toTbl);

                }

                if (!tblIndices.contains(fromTbl)){

                    tblIndices.add(fromTbl);

                }

            }

            Collections.sort(tblIndices);

            while (joins.size() > 0){

                List<SelectedTable> used = new ArrayList<>();
                // levels is the frontier for this pass. newLevels collects the targets reached in
                // it, even ones already used, so their outgoing joins are still followed in the
                // next pass.
                List<Integer> levels = new ArrayList<>(newLevels);

                newLevels = new ArrayList<>();

                // An explicit Iterator lets processed joins be removed from the list while it is
                // walked.
                Iterator<Map<String, Object>> iJoin = joins.iterator();

                while (iJoin.hasNext()){

                    List<String[]> joinNames = new ArrayList<>();

                    Map<String, Object> join = iJoin.next();

                    int fromTableSeq = ((BigDecimal) join.get("FROMFILE")).intValue();
                    int toTableSeq = ((BigDecimal) join.get("TOFILE")).intValue();

                    // Joins that start outside the current frontier stay in the list for a later
                    // pass.
                    if (levels.contains(fromTableSeq)){

                        String fromJoinField = ((String) join.get("FROMFIELD")).trim();
                        String toJoinField = ((String) join.get("TOFIELD")).trim();

                        SelectedTable fromTable = tables.get(tblIndices.indexOf(fromTableSeq));
                        SelectedTable toTable = tables.get(tblIndices.indexOf(toTableSeq));

                        if (!newLevels.contains(toTableSeq)){

                            newLevels.add(toTableSeq);

                        }

                        if (!usedLevels.contains(toTableSeq)){

                            usedLevels.add(toTableSeq);

                            used.add(toTable);

                        }

                        // The counter is bumped first, so the target table receives this join's
                        // number, counting from 1.
                        newJoin();

                        // Each join row contributes one from/to field pair; addJoin may fold it
                        // into an existing TableJoin.
                        joinNames.add(new String[]{fromJoinField, toJoinField});

                        toTable.addJoin(toJoinField, getJoins());

                        if (fromTable != null && toTable != null){

                            TableJoin newJoin = new TableJoin(fromTable.getUniqName(), toTable.getUniqName(), joinNames);

                            addJoin(newJoin);

                        }

                        iJoin.remove();

                    }

                } // end while iterating

                // A pass that reaches only already-used tables adds no empty level.
                if (used.size() > 0){

                    ordered.add(used);

                }

            } // end while joins exists

        } // end if multiple selected tables

        // Also runs for a single table, where there is only level 0 and joinList is empty.
        orderTables(); // reorder tables for nested joins

    }

    /**
     * Merges by unordered table pair: if an A-B entry exists and a B-A or A-B join arrives, its
     * field pairs are appended to the existing entry's list instead of adding a second entry.
     */
    private void addJoin(TableJoin newJoin){

        int j = joinList.size();

        for (int i = 0; i < j; i++){

            TableJoin join = joinList.get(i);

            if ((join.getTable1().equals(newJoin.getTable1()) || join.getTable1().equals(newJoin.getTable2()))
                    && (join.getTable2().equals(newJoin.getTable1()) || join.getTable2().equals(newJoin.getTable2()))){

                // add internal join fields list from new join;
                join.getJoins().addAll(newJoin.getJoins());

                return;

            }

        }

        // new join between these tables

        joinList.add(newJoin);

    }

    /**
     * Within each level, when the table at position y is joined to a table more than one place
     * away, that partner is swapped into position y+1 so joined tables sit side by side. Example:
     * level [A,B,C] with a join A-C gives y=0 and a=2, and swapping positions 1 and 2 yields
     * [A,C,B]. Tables only move inside their own level.
     */
    private void orderTables(){
        
        int xLength = getOrdered().size();
        
        for (int x = 0; x < xLength; x++){
            
            List<SelectedTable> currLevel = getOrdered().get(x);

            int yLength = currLevel.size();
            
            for (int y = 0; y < yLength; y++){
                
                String currTable = currLevel.get(y).getUniqName();

                int zLength = getJoinList().size();
                
                for (int z = 0; z < zLength; z++){
                    
                    TableJoin join = getJoinList().get(z);

                    if (join.getTable1().equals(currTable)){

                        int aLength = currLevel.size();

                        for (int a = 0; a < aLength; a++){

                            // currLevel is the same list as getOrdered().get(x), so a swap also
                            // changes which table later values of y see; the y+1 bound keeps the
                            // swap in range.
                            if (join.getTable2().equals(currLevel.get(a).getUniqName()) && Math.abs(a - y) > 1 && y + 1 < aLength) Collections.swap(getOrdered().get(x), y+1, a);

                        }

                    }

                    if (join.getTable2().equals(currTable)){

                        int aLength = currLevel.size();

                        for (int a = 0; a < aLength; a++){

                            if (join.getTable1().equals(currLevel.get(a).getUniqName()) && Math.abs(a - y) > 1 && y + 1 < aLength) Collections.swap(getOrdered().get(x), y+1, a);

                        }

                    }
                    
                } // end zLength
                
            } // end yLength
            
        } // end xLength
        
    } // end orderTables

    /**
     * The returned count is not used here; callers read it back through getJoins.
     */
    private int newJoin(){

        int joinCt = getJoins();

        joinCt += 1;

        setJoins(joinCt);

        return joinCt;

    }

    public List<SelectedTable> getTables() {

        return tables;

    }

    /**
     * Returns the live level lists, not a copy.
     */
    public List<List<SelectedTable>> getOrdered() {

        return ordered;

    }

    public int getJoins() {

        return joins;

    }

    public List<TableJoin> getJoinList() {
        return joinList;
    }

    public void setJoinList(List<TableJoin> joinList) {
        this.joinList = joinList;
    }

    public void setJoins(int joins) {
        this.joins = joins;
    }

    public void setTables(List<SelectedTable> tables) {
        this.tables = tables;
    }

    public void setOrdered(List<List<SelectedTable>> ordered) {
        this.ordered = ordered;
    }

} // end class SelectedTables
