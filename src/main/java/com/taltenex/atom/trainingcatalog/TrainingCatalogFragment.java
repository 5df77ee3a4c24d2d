package com.taltenex.atom.trainingcatalog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.dialog.CatalogDialog;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.model.routine.Routine;
import com.taltenex.atom.model.wod.ContentVideo;
import com.taltenex.atom.model.wod.Wod;
import com.taltenex.atom.model.wod.Workout;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;
import com.taltenex.atom.wod.detail.DetailWodFragment;
import com.taltenex.atom.wod.detail.DetailWorkoutFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Library screen that lists either workouts or routines, filtered by origin (personalized, box or
 * all) and by search text.
 */
public class TrainingCatalogFragment extends BaseFragment implements TrainingCatalogInterface.View{

    //Declaración de componentes de visualización
    private RecyclerView rvTraining;
    /**
     * Full list, sorted newest first; the filters build new lists from it and never replace it.
     */
    private List<Workout> workouts;
    private Realm realm;
    /**
     * Last filter chosen; it is handed to the dialog as the current selection.
     */
    private CatalogDialog.Type type=CatalogDialog.Type.ALL;
    private EditText editTextSearch;
    private TrainingCatalogAdapter adapter;

    private Button buttonCancel;

    private TrainingCatalogPresenter presenter;

    public static TrainingCatalogFragment newInstance() {
        //Instancia del fragmento
        Bundle args = new Bundle();
        TrainingCatalogFragment fragment = new TrainingCatalogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //Iniciar la interfaz del menu
        super.onCreate(savedInstanceState);
        //Cargar o insertar MENU
        setHasOptionsMenu(true);
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Ocultar elemento MENU no necesario en este apartado
        menu.findItem(R.id.optAddBand).setVisible(false);
        menu.findItem(R.id.optRecord).setVisible(false);
        menu.findItem(R.id.optAddWod).setVisible(false);
        menu.findItem(R.id.optSearch).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so no other handler sees these menu selections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Evento pulsar icono de búsqueda
        if(item.getItemId() == R.id.optSearch){
            //Evento pulsar opción personal, box o ambas
            CatalogDialog dialog = new CatalogDialog(getContext(), type, new CatalogDialog.OnAcceptListener() {
                @Override
                public void onAccept(CatalogDialog.Type type) {
                    //La acción del evento de selección al pulsar aceptar opción del personalizado, box o ambas
                    editTextSearch.setText("");
                    loadData(type, "");
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }

        return true;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Carga del diseño del fragmento catalogo entrenamiento
        View view = inflater.inflate(R.layout.fragment_training_catalog, container,false);
        //metodo para inicializar componentes como operadores de multiples vistas
        this.initComponents(view);

        /**
         * Inicialización
         * */
        realm = Realm.getDefaultInstance();
        //Conexión con el repositorio de datos/modelo
        TrainingModel model = new TrainingModel();
        //Asociación de componente visual con la variable
        rvTraining = view.findViewById(R.id.rvTraining);
        //Se inicializan los botones
        buttonCancel = view.findViewById(R.id.buttonCancel);
        editTextSearch = view.findViewById(R.id.editTextSearch);
        //Inicialización del manejador
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //Configurar el manejador al componente encargado de mostrar el contendido o datos.
        rvTraining.setLayoutManager(linearLayoutManager);
        //Asociación del Presenter y View
        presenter = new TrainingCatalogPresenter(this, model);
        //Se cargan datos con el repositorio de Wods o Routine
        if(Settings.getSelectWood()){
            presenter.fetchData();
        }else{
            presenter.fetchRoutine();
        }

        //cargar eventos del componentes
        this.setEvents();

        return view;
    }

    @Override
    public void onDestroyView() {
        realm.close();
        super.onDestroyView();
    }


    /**
     * Must run after buttonCancel and editTextSearch are found in onCreateView, or the listeners
     * are set on null.
     */
    private void setEvents(){
        /**
         * Se agregan los eventos a los componentes de la vista.
         * */

        //Boton cancelar
        buttonCancel.setOnClickListener((View view)-> {
            // The watcher already reloads with the chosen filter and empty text on this setText;
            // the next line reloads with ALL.
            editTextSearch.setText("");
            loadData(CatalogDialog.Type.ALL, "");
        });
        //Edit text de busqueda
        editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                //La búsqueda en tiempo real pasando el texto
                loadData(type, editTextSearch.getText().toString());
            }
        });
    }

    /**
     * The host must be HomeActivity; requireNonNull throws if the fragment is detached when this
     * runs.
     */
    @Override
    public void onResume() {    //Se carga al reanudar el estado de vinculación a la actividad
        super.onResume();
        //Cambiar el fondo del appbar.
        ((HomeActivity) Objects.requireNonNull(getActivity())).appbar.setBackgroundColor(Color.WHITE);
        //Cambiar el color al text del window.
        ((HomeActivity)Objects.requireNonNull(getActivity())).changeTitleWindowColor(Color.BLACK);
        //Cambiar el titulo del window.
        ((HomeActivity)Objects.requireNonNull(getActivity())).changeTitleWindow((String) getText(R.string.library));
    }

    //Fetch data Method
    //Se cargan los datos al repositorio
    @Override
    public void loadData(List<Workout> workouts) {
        //La data asignada a la lista de entrenamientos
        this.workouts = workouts;

        //Ordenar la data por fecha
        Collections.sort(this.workouts, (w1,w2)->
                w1.getApplicationDate().compareTo(w2.getApplicationDate()));
        // With the ascending sort just above, this leaves the newest first. Dates compare as
        // strings, which matches time order only for zero-padded yyyy-MM-dd; a null date throws
        // inside the comparator. The list from the presenter is sorted in place.
        Collections.reverse(this.workouts);

        //Asignar al componente edittext vacio
        editTextSearch.setText("");
        //cargar data al componente mediante el metodo loadData
        loadData(CatalogDialog.Type.ALL,"");

    }

    /**
     * Turns each Routine into a Workout so routines share the workouts' list, filters and adapter.
     * Every Workout gets a ContentVideo, with a URI only when the routine has content.
     */
    @Override
    public void getRoutines(List<Routine> routines) {
        //Asignación en el array list de Workout
        List<Workout> workouts = new ArrayList<>();


        //Funcionalidad para mostrar rutinas en la actividad de entrenamiento library, dentro del catalogo de entrenamiento.
        //Recorre las rutinas y asigna la data en la varibale wokouts
        for(Routine routine: routines){
            final Workout workout = new Workout();
            workout.setApplicationDate(routine.getDate());
            workout.setTime(routine.getTime());
            workout.setCreatedAt(routine.getCreatedAt());
            workout.setUpdatedAt(routine.getUpdatedAt());
            workout.setId(routine.getId());
            workout.setDescription(routine.getName());
            workout.setBody(routine.getBody());
            workout.setMemberId(routine.getMemberId());
            workout.setBranchId(routine.getBranchId());
            workout.setmType(routine.getmType());
            workout.setCategoryCd(routine.getCategory());
            ContentVideo video = new ContentVideo();
            if(routine.getContent() != null){
                video.setUri(routine.getContent().getUri());
            }
            workout.setContent(video);


            workouts.add(workout);
        }
        //Asignación de las rutinas a workouts
        this.workouts = workouts;

        //Ordenar la data por fecha
        Collections.sort(this.workouts, (w1,w2)->
                w1.getApplicationDate().compareTo(w2.getApplicationDate()));
        Collections.reverse(this.workouts);
        //Asignar al componente edittext vacio
        editTextSearch.setText("");
        //cargar data al componente mediante el metodo loadData
        loadData( CatalogDialog.Type.ALL,"");
    }

    //Cargar data enviando el objeto del tipo de catalogo dialog y texto de búsqueda.
    public void loadData(CatalogDialog.Type type, String text) {
        // Kept so the filter dialog reopens on the last choice. PERSONALIZED keeps workouts with a
        // member id, BOX those without one, and ALL keeps every one.
        this.type = type;
        List<Workout> workouts = new ArrayList<>();
        //Filtrado cuando el tipo seleccionado en el catalogo dialog no es ALL.
        if(type != CatalogDialog.Type.ALL) {
            //Recorre las rutinas de la data recibida.
            for (Workout workout : this.workouts) {
                //Personalizado: el id del miembro es diferente de null
                if (type == CatalogDialog.Type.PERSONALIZED && workout.getMemberId() != null) {
                    workouts.add(workout);
                }
                //Box: el id del miembro es igual a null
                if (type == CatalogDialog.Type.BOX && workout.getMemberId() == null) {
                    workouts.add(workout);
                }
            }
        } else {
            //De otro modo se añaden todas las rutinas recibidas.
            workouts.addAll(this.workouts);
        }
        filterData(workouts, text);
    }


    //Filtrar datos
    private void filterData(List<Workout> workouts, String text) {
        // A reply that arrives after the view (and its Realm) is gone shows nothing.
        if (getView() == null) return;

        /**
         * Transacción para borrar los Wod guardados en realm.
         * */

        realm.beginTransaction();
        // Every stored Wod is removed before new ones are written, so Realm only holds entries
        // from this pass.
        realm.delete(Wod.class);
        realm.commitTransaction();


        /**
         * Fin transaccion
         * */


        /**
         *
         * Se agrega la informacion de Wod en el REALM
         *
         * */
        //resultados del metodo where para cargar todos los objetos.
        RealmResults<Wod> resultsWod = this.realm.where(Wod.class).findAll();
        //se copian los resultados de la base de datos
        List<Wod> wodsList = this.realm.copyFromRealm(resultsWod);

        List<Workout> filterget = new ArrayList<>();

        for (Workout workout : this.workouts) {
            boolean contain = false;
            for (Wod wod : wodsList) {
                if (wod.getId() ==  workout.getId()) {
                    contain = true;
                }
            }
            //Si el Wod no existe en realm se crea con los datos
            if (!contain) {
                realm.beginTransaction();
                Wod realmVal = realm.createObject(Wod.class);
                realmVal.setTitle(workout.getDescription());
                // Time is multiplied as a long, so 90 becomes 90000 with no int overflow for large
                // values.
                realmVal.setDuration(workout.getTime() *1000L);
                realmVal.setId(workout.getId());
                // The cronometer type is only set when present. A missing content gives an empty
                // URI instead of null.
                if (workout.getTypeCronometer() != null) {
                    realmVal.setmTypeCronometer(workout.getTypeCronometer().toString());
                }
                if (workout.getContent() != null) {
                    realmVal.setUriVideo(workout.getContent().getUri());
                } else {
                    realmVal.setUriVideo("");
                }
                // Only an exact "general" sets the flag; a null mType throws here.
                if (workout.getmType().equals("general")) {
                    realmVal.setGeneral(true);
                }
                realmVal.setDescription(workout.getBody());
                // The date is read as yyyy-MM-dd. If parsing fails, the Wod is saved without a
                // date, because the commit still runs.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
                java.util.Date date;
                try {
                    date = simpleDateFormat.parse(workout.getApplicationDate());
                    realmVal.setDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                realm.commitTransaction();
            }
        }

        //Acción cuando el texto ingresado sea mayor o igual a 2
        if(text.length() >= 2){
            //Recorre el  workouts
            for(Workout w : workouts){
            //Se valida que la descripción del entrenamiento contenga el texto
                if(w.getDescription().toLowerCase().contains(text.toLowerCase())){
                    //Añadir los datos
                    filterget.add(w);
                }
            }
        }else{
            // Search needs at least two characters and matches the description in any case,
            // within the list passed in. Shorter text, including empty, shows that whole list.
            filterget.addAll(workouts);

        }

        //la asignación al adaptador de datos para recibir el trainingcatalogadapter
        adapter = new TrainingCatalogAdapter(filterget, (Workout workout) -> {
            if(Settings.getSelectWood()){
                //Reemplazo del content frame mediante la vinculación del fragment manager.
                //Pasando Workout data desde el workout adapter.
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, DetailWorkoutFragment.newInstance(workout), "frag_detail")
                        .addToBackStack(null).commit();
            }else{
                //Reemplazo el content frame mediante la vinculación del fragment manager.
                //Pasando id wod desde el workout adapter
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, DetailWodFragment.newInstance(Integer.toString(workout.getId())),"frag_detail")
                .addToBackStack(null).commit();

            }
        });
        rvTraining.setAdapter(adapter);
    }

    /*Se asignan los OPS para utilizar a la vista*/
    @Override
    public void showProgress() {
        showLoadDialog();
    }

    @Override
    public void hideProgress() {
        dismissLoadDialog();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showInvalidSession() {
        logout();
    }
}
