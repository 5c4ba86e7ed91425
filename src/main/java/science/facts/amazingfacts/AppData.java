/*
 * Holds the app's in-memory fact data as a single, lazily created, process-wide instance. Other
 * classes, such as AlarmReceiver's loader, fill and read its public lists and maps directly.
 */
package science.facts.amazingfacts;

import java.util.ArrayList;
import java.util.HashMap;

import science.facts.amazingfacts.Model.Category;
import science.facts.amazingfacts.Model.Facts;

public class AppData {

    private static AppData sAppData;
    public ArrayList<Category> categoryArrayList = new ArrayList<>();
    public HashMap<String, ArrayList<Facts>> quote_map = new HashMap<>();
    public ArrayList<Facts> favouriteArrayList = new ArrayList<>();
    public ArrayList<Facts> randomFact = new ArrayList<>();
    public ArrayList<Facts> allFactsList = new ArrayList<>();
    public HashMap<String, Integer> current_map = new HashMap<>();

    private AppData() {

    }
    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static  AppData getInstance(){

        if(sAppData==null){
            sAppData=new AppData();
        }
        return sAppData;
    }

}
